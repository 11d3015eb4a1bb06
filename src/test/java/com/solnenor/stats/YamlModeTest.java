/*
 * Checks the plug-in in its file mode. Before each test, start(null) empties plugins/Stats and
 * writes no Config.yml, so enable creates its own files, and then Alice and Bob join. Tests feed
 * console lines through run and either match the printed chat text or read stats/Players.yml back
 * through stat.
 */
package com.solnenor.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

public class YamlModeTest extends ServerTest {

	@Before
	public void enable() throws Exception {
		start(null);
		// These joins come after enable, so the join listener sees them, unlike lines handed to
		// start.
		run("join Alice", "join Bob");
	}

	int stat(String name, String key) {
		File players = new File(FOLDER, "stats/Players.yml");
		// Reads the file afresh on each call, so it sees only what the plug-in has saved; the key
		// is UUID.stats.kills or UUID.stats.deaths, and a missing key gives 0. The player must be
		// online, so Dave cannot be looked up.
		return YamlConfiguration.loadConfiguration(players).getInt(Bukkit.getPlayer(name).getUniqueId() + ".stats." + key);
	}

	@Test
	public void enableWritesTheThreeFilesWithDefaults() throws Exception {
		assertTrue(Files.readString(new File(FOLDER, "Config.yml").toPath()).contains("mysql: 'false'"));
		File messages = new File(FOLDER, "Messages.yml");
		assertEquals("&b%player%&8'&6s stats&8;", YamlConfiguration.loadConfiguration(messages).getString("stats.opposite.message1"));
		assertTrue(new File(FOLDER, "stats/Players.yml").exists());
	}

	@Test
	public void firstJoinWritesZeroAndLaterJoinKeepsTheCounts() throws Exception {
		assertEquals(0, stat("Alice", "kills"));
		assertEquals(0, stat("Alice", "deaths"));
		// The second join must not reset the death already counted.
		run("death Alice", "join Alice");
		assertEquals(1, stat("Alice", "deaths"));
	}

	@Test
	public void deathCountsTheVictimAndAPlayerKiller() throws Exception {
		run("death Bob Alice", "death Bob");
		assertEquals(1, stat("Alice", "kills"));
		assertEquals(2, stat("Bob", "deaths"));
		assertEquals(0, stat("Bob", "kills"));
	}

	@Test
	public void statsShowsOwnCountsAndKdr() throws Exception {
		// With no kills and no deaths the KDR prints as 0.
		assertTrue(run("Alice /stats").contains("[Alice] §a§lXoroSTATS §6KDR§8: §c0"));
		// Alice kills Bob twice and dies twice, once to Bob and once alone, so kills 2 over deaths
		// 2 gives a KDR of 1.
		String out = run("death Bob Alice", "death Bob Alice", "death Alice Bob", "death Alice", "Alice /stats");
		assertTrue(out.contains("[Alice] §a§lXoroSTATS §6§lYour stats§8;"));
		assertTrue(out.contains("Kills§8: §a2"));
		assertTrue(out.contains("Deaths§8: §a2"));
		assertTrue(out.contains("KDR§8: §c1"));
	}

	@Test
	public void statsOfAnotherPlayer() throws Exception {
		String out = run("death Bob Alice", "Bob /stats Alice");
		assertTrue(out.contains("[Bob] §a§lXoroSTATS §bAlice§8'§6s stats§8;"));
		assertTrue(out.contains("[Bob] §a§lXoroSTATS §6Kills§8: §a1"));
		assertFalse(out.contains("Your stats"));
		assertTrue(run("Bob /stats Dave").contains("[Bob] §a§lXoroSTATS §4The player didn't play in the server recently"));
		assertTrue(run("op Bob", "Bob /stats Alice").contains("[Bob] §a§lXoroSTATS §a§l§o§nPLAYER IS ONLINE"));
	}

	@Test
	public void setStatsNeedsThePermissionAndThreeArguments() throws Exception {
		// Bob is not an op, so the command prints nothing at all.
		assertEquals("", run("Bob /setstats kills Bob 9"));
		assertTrue(run("op Alice", "Alice /setstats kills Bob 7").contains("You have set §cBob§f's kills §c7"));
		assertEquals(7, stat("Bob", "kills"));
		assertTrue(run("Alice /setstats kills Dave 3").contains("didn't play in the server recently"));
		// With only two arguments the usage line is printed instead.
		assertTrue(run("Alice /setstats kills").contains("/§6setstats §8<§akills§8> <#§2PlayerName§8> <§aNumber§8>"));
	}

	@Test
	public void statsConfigReloadsSavesAndResets() throws Exception {
		assertEquals("", run("Bob /statsconfig reload"));
		run("op Alice", "death Bob Alice");
		// Overwriting the file before reload shows that reload reads it again into the static
		// Configs.configCFG.
		Files.writeString(new File(FOLDER, "Config.yml").toPath(), "mysql: 'false'\nhost: db\n");
		assertTrue(run("Alice /statsconfig reload").contains("You have reloaded stats configs"));
		assertEquals("db", Configs.configCFG.getString("host"));
		// With the file deleted, save has to write host: db back from the settings held in memory.
		new File(FOLDER, "Config.yml").delete();
		run("Alice /statsconfig save config");
		assertTrue(Files.readString(new File(FOLDER, "Config.yml").toPath()).contains("host: db"));
		assertTrue(run("Alice /statsconfig reset playerdata").contains("You have reset playerdata file"));
		// The kill from the earlier death Bob Alice is gone after the reset.
		assertEquals(0, stat("Alice", "kills"));
		assertTrue(run("Alice /statsconfig nothing").contains("§6/statsconfig <reset> <messages/config/playerdata>"));
	}

	@Test
	public void consoleGetsTheNotice() throws Exception {
		// The console prints the bare message, with no name prefix.
		assertEquals("§cOnly humans able to use it :)\n", run("/stats"));
	}
}

/*
 * Checks the plug-in in its mysql mode against a live database. Before each test the stats table
 * is dropped over a separate JDBC connection, db, which is closed again afterwards. Each test then
 * starts the server through ServerTest.start with CONFIG as Config.yml and feeds it console lines.
 * It checks the printed chat text and reads columns back through db. start empties plugins/Stats
 * before writing the config, so every test begins with only this config.
 */
package com.solnenor.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Needs MariaDB or MySQL on localhost:3306, user root with an empty password, database test. */
public class MySQLModeTest extends ServerTest {

	/**
	 * Written verbatim as Config.yml; mysql is the quoted string 'true', not a YAML boolean, and
	 * host, port and database match the JDBC URL opened in dropTable, so the plug-in and the test
	 * use the same database.
	 */
	static final String CONFIG = "mysql: 'true'\nhost: localhost\nport: 3306\ndatabase: test\nusername: root\npassword: ''\n";

	Connection db;

	@Before
	public void dropTable() throws Exception {
		// Dropping the table before the plug-in starts means each test sees only rows its own
		// lines create, and enable has to create the table again.
		db = DriverManager.getConnection("jdbc:mysql://localhost:3306/test", "root", "");
		db.createStatement().execute("DROP TABLE IF EXISTS stats");
	}

	@After
	public void close() throws Exception {
		db.close();
	}

	String column(String name, String column) throws Exception {
		// The column name is spliced into the SQL text because a placeholder can stand only for a
		// value; the NAME is bound as one. A name with no row gives null.
		PreparedStatement statement = db.prepareStatement("SELECT " + column + " FROM stats WHERE NAME = ?");
		statement.setString(1, name);
		ResultSet rs = statement.executeQuery();
		return rs.next() ? rs.getString(1) : null;
	}

	int connections() throws Exception {
		// Threads_connected counts every open client connection on the database server, db
		// included; the number is in the second column of the one row.
		ResultSet rs = db.createStatement().executeQuery("SHOW STATUS LIKE 'Threads_connected'");
		rs.next();
		return rs.getInt(2);
	}

	@Test
	public void enableCreatesTheTableAndARowForAnOnlinePlayer() throws Exception {
		// start runs join Alice before enable, when no listener is registered yet, so the row for
		// Alice shows that enable itself adds rows for players already online.
		assertTrue(start(CONFIG, "join Alice").contains("§aConnected mysql succesfully"));
		assertEquals("0", column("Alice", "KILLS"));
		assertEquals("0", column("Alice", "DEATHS"));
	}

	@Test
	public void joinMakesARowWithZeroAndTheLastJoin() throws Exception {
		start(CONFIG);
		run("join Alice");
		assertEquals("0", column("Alice", "KILLS"));
		assertEquals("0", column("Alice", "DEATHS"));
		// Only the shape is checked: two two-digit fields and a number split by slashes, a bar,
		// hh:mm and one more word without spaces.
		assertTrue(column("Alice", "LASTJOIN").matches("\\d\\d/\\d\\d/\\d+ \\| \\d\\d:\\d\\d \\S+"));
	}

	@Test
	public void deathCountsTheVictimAndAPlayerKiller() throws Exception {
		start(CONFIG);
		// Taken after enable, so the plug-in's own startup connections are already counted; if
		// before were 5, the check passes with at most 7 open after the four lines.
		int before = connections();
		run("join Alice", "join Bob", "death Bob Alice", "death Bob");
		assertTrue("each query closes its connection", connections() < before + 3);
		assertEquals("1", column("Alice", "KILLS"));
		// Bob died twice, once to Alice and once with no killer; the death without a killer
		// credits no one with a kill.
		assertEquals("2", column("Bob", "DEATHS"));
		assertEquals("0", column("Bob", "KILLS"));
	}

	@Test
	public void statsShowsOwnCounts() throws Exception {
		start(CONFIG);
		String out = run("join Alice", "join Bob", "death Bob Alice", "death Bob Alice", "death Alice Bob", "Alice /stats");
		assertTrue(out.contains("[Alice] §a§lXoroSTATS §6Kills§8: §a2"));
		assertTrue(out.contains("[Alice] §a§lXoroSTATS §6Deaths§8: §a1"));
		// Two kills over one death gives a KDR of 2, printed without a decimal part.
		assertTrue(out.contains("[Alice] §a§lXoroSTATS §6KDR§8: §c2"));
	}

	@Test
	public void statsOfAnotherPlayerShowsStaffTheLastJoin() throws Exception {
		start(CONFIG);
		String out = run("join Alice", "join Bob", "op Alice", "Alice /stats Bob");
		assertTrue(out.contains("[Alice] §a§lXoroSTATS §bBob§8'§6s stats§8;"));
		assertTrue(out.contains("[Alice] §a§lXoroSTATS §6LastJoin§8: §d" + column("Bob", "LASTJOIN")));
		assertTrue(out.contains("[Alice] §a§lXoroSTATS §a§l§o§nPLAYER IS ONLINE"));
		// Bob is not an op, so another player's stats reach him without LastJoin; Carol never
		// joined, so she has no row.
		assertFalse(run("Bob /stats Alice").contains("LastJoin"));
		assertTrue(run("Bob /stats Carol").contains("didn't play in the server recently"));
	}

	@Test
	public void topNamesTheThreeWithMostKills() throws Exception {
		start(CONFIG);
		run("join Alice", "join Bob", "join Carol", "join Dave");
		// Kills come to Alice 3, Bob 2, Carol 1 and Dave 0, so Dave falls outside the three
		// places.
		run("death Dave Alice", "death Dave Alice", "death Carol Alice", "death Dave Bob", "death Alice Bob", "death Bob Carol");
		String out = run("Dave /top");
		int first = out.indexOf("§6First§8: §dAlice§8(§e3§8)");
		int second = out.indexOf("§6Second§8: §bBob§8(§e2§8)");
		int third = out.indexOf("§6Third§8: §aCarol§8(§e1§8)");
		// first > 0 rather than >= 0 holds because each chat line starts with the prefix [Dave].
		assertTrue(out, first > 0 && first < second && second < third);
		assertFalse(out.contains("Dave§8("));
		// Rows are deleted straight from the table; the next /top then shows Bob 2 and Carol 1 and
		// no Third place, so /top reads the table on each call.
		db.createStatement().execute("DELETE FROM stats WHERE NAME IN ('Alice', 'Dave')");
		out = run("Dave /top");
		first = out.indexOf("§6First§8: §dBob§8(§e2§8)");
		assertTrue(out, first > 0 && first < out.indexOf("§6Second§8: §bCarol§8(§e1§8)"));
		assertFalse(out.contains("Third"));
	}

	@Test
	public void setStatsReachesTheTable() throws Exception {
		start(CONFIG);
		assertTrue(run("join Alice", "join Dave", "op Alice", "Alice /setstats deaths Dave 4").contains("You have set §cDave§f's deaths §c4"));
		assertEquals("4", column("Dave", "DEATHS"));
	}
}

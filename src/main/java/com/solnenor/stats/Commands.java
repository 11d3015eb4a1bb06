/*
 * Handles the four chat commands the plugin registers, all in one onCommand that branches on the
 * command name. /stats shows kills, deaths and a kill/death ratio for the sender or a named online
 * player, reading either MySQL or the shared Configs.playersCFG depending on the config's mysql
 * setting. /top hands off to MySQL.getTopPlayers, and /statsconfig reloads, saves or resets the
 * YAML files held in Configs. /setstats overwrites a player's kills or deaths. Replies come from
 * Messages.yml texts or literals, with & turned into the § color-code character and the prefix put
 * in front.
 */
package com.solnenor.stats;

import java.sql.SQLException;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor{
	
	/**
	 * Read once when the class is first loaded, so Configs.createMessages must already have run; a
	 * later reload or reset of Messages.yml does not change this value.
	 */
	static String prefix = Configs.messageCFG.getString("prefix").replace("&", "§");
	
	/**
	 * Only players are served; any other sender gets a note on the server console. The mysql
	 * setting is re-read on every call, so true in any letter case picks the database and any
	 * other value picks the players YAML file.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player) {
			Player p = (Player) sender;
			if(cmd.getName().equalsIgnoreCase("stats")) {
				// With no arguments the sender's own stats are shown; any argument switches to the
				// named player.
				if(args.length == 0) {
					if(Configs.configCFG.getString("mysql").equalsIgnoreCase("true")) {
						Integer kills = MySQL.getData(p, "KILLS");
						Integer deaths = MySQL.getData(p, "DEATHS");
						p.sendMessage(prefix + Configs.messageCFG.getString("stats.self.message1").replace("&", "§"));
						p.sendMessage(prefix + Configs.messageCFG.getString("stats.self.message2").replace("&", "§").replace("%kills%", kills + ""));
						p.sendMessage(prefix + Configs.messageCFG.getString("stats.self.message3").replace("&", "§").replace("%deaths%", deaths + ""));
						// The ratio uses whole-number division, so 7 kills and 2 deaths show 3,
						// and 1 kill and 3 deaths show 0; zero deaths skips the division and
						// prints 0.
						if(deaths > 0) {
							Integer kdr = kills/deaths;
							p.sendMessage(prefix + Configs.messageCFG.getString("stats.self.message4").replace("&", "§").replace("%kdr%", kdr+""));
						}else {
							p.sendMessage(prefix + Configs.messageCFG.getString("stats.self.message4").replace("&", "§").replace("%kdr%", "0"));
						}
						
					}else {
						// getInt yields 0 for a UUID with no entry, so a player never written to
						// the file shows 0 kills and 0 deaths.
						Integer kills = Configs.playersCFG.getInt(p.getUniqueId()+".stats.kills");
						Integer deaths = Configs.playersCFG.getInt(p.getUniqueId()+".stats.deaths");
						p.sendMessage(prefix + Configs.messageCFG.getString("stats.self.message1").replace("&", "§"));
						p.sendMessage(prefix + Configs.messageCFG.getString("stats.self.message2").replace("&", "§").replace("%kills%", kills + ""));
						p.sendMessage(prefix + Configs.messageCFG.getString("stats.self.message3").replace("&", "§").replace("%deaths%", deaths + ""));
						// Same ratio rule as in the MySQL branch above.
						if(deaths > 0) {
							Integer kdr = kills/deaths;
							p.sendMessage(prefix + Configs.messageCFG.getString("stats.self.message4").replace("&", "§").replace("%kdr%", kdr+""));
						}else {
							p.sendMessage(prefix + Configs.messageCFG.getString("stats.self.message4").replace("&", "§").replace("%kdr%", "0"));
						}
					}
				}else {
					// The lookup only matches players who are online and gives null otherwise.
					@SuppressWarnings("deprecation")
					Player a = Bukkit.getPlayer(args[0]);
					if(Configs.configCFG.getString("mysql").equalsIgnoreCase("true")) {
						// Player is a subtype of OfflinePlayer, so this test passes exactly when a
						// is not null.
						if(a instanceof OfflinePlayer) {
							Integer kills = MySQL.getData(a, "KILLS");
							Integer deaths = MySQL.getData(a, "DEATHS");
							p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message1").replace("&", "§").replace("%player%", a.getName()));
							p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message2").replace("&", "§").replace("%kills%", kills + ""));
							p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message3").replace("&", "§").replace("%deaths%", deaths + ""));
							if(deaths > 0) {
								Integer kdr = kills/deaths;
								p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message4").replace("&", "§").replace("%kdr%", kdr+""));
							}else {
								p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message4").replace("&", "§").replace("%kdr%", "0"));
							}
							// Staff also see the value read from the LASTJOIN column, followed by
							// the sixth message line.
							if(p.hasPermission("stats.staff")) {
								p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message5").replace("&", "§").replace("%date%", MySQL.getColumn(a, "LASTJOIN")));
								p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message6").replace("&", "§"));
							}
						}else {
							p.sendMessage(prefix + "§4The player didn't play in the server recently§8.");
						}
					}else {
						// a player that isn't online has no stats to show
						Integer check = a == null ? null : Configs.playersCFG.getInt(a.getUniqueId()+".stats.kills");
						// getInt returns a primitive that is boxed here, so check is null only
						// when no online player matched.
						if(check != null) {
							Integer kills = Configs.playersCFG.getInt(a.getUniqueId()+".stats.kills");
							Integer deaths = Configs.playersCFG.getInt(a.getUniqueId()+".stats.deaths");
							p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message1").replace("&", "§").replace("%player%", a.getName()));
							p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message2").replace("&", "§").replace("%kills%", kills + ""));
							p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message3").replace("&", "§").replace("%deaths%", deaths + ""));
							if(deaths > 0) {
								Integer kdr = kills/deaths;
								p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message4").replace("&", "§").replace("%kdr%", kdr+""));
							}else {
								p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message4").replace("&", "§").replace("%kdr%", "0"));
							}
							// As in the MySQL branch, the staff lines take LASTJOIN from
							// MySQL.getColumn.
							if(p.hasPermission("stats.staff")) {
								p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message5").replace("&", "§").replace("%date%", MySQL.getColumn(a, "LASTJOIN")));
								p.sendMessage(prefix + Configs.messageCFG.getString("stats.opposite.message6").replace("&", "§"));
							}
						}else {
							p.sendMessage(prefix + "§4The player didn't play in the server recently§8." );
						}
					}
				}
			}else if(cmd.getName().equalsIgnoreCase("top")) {
				if(args.length == 0) {
					try {
						MySQL.getTopPlayers(p);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}else if(args.length > 0){
					try {
						MySQL.getTopPlayers(p);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}else if(cmd.getName().equalsIgnoreCase("statsconfig")) {
				// Without the stats.config permission the command does nothing and sends no reply.
				if(p.hasPermission("stats.config")) {
					if(args.length == 0) {
						configMSG(p);
					}else if(args.length == 1) {
						// Config.yml and Messages.yml are re-read from disk before being saved, so
						// hand edits to those files take effect; Players.yml is saved from memory
						// first and only then re-read, so stats held in memory are kept.
						if(args[0].equalsIgnoreCase("reload")) {
							Configs.createPlayerDataFolder();
							Configs.createConfig();
							Configs.createMessages();
							Configs.saveConfig();
							Configs.saveMessages();
							Configs.savePlayers();
							Configs.createPlayers();
							p.sendMessage(prefix + "§cYou have reloaded stats configs§8.");
						}else {
							configMSG(p);
						}
					}else if(args.length == 2) {
						if(args[0].equalsIgnoreCase("save")) {
							if(args[1].equalsIgnoreCase("messages")) {
								Configs.saveMessages();
								p.sendMessage(prefix + "§aYou have saved messages' config§8.");
							}else if(args[1].equalsIgnoreCase("config")) {
								Configs.saveConfig();
								p.sendMessage(prefix + "§aYou have saved config§8.");
							}else {
								configMSG(p);
							}
						}else if(args[0].equalsIgnoreCase("reset")) {
							// Deleting the file first makes the create call find it missing, so it
							// writes the default values again before saving; for playerdata the
							// new file is empty, which removes every stored stat.
							if(args[1].equalsIgnoreCase("config")) {
								Configs.configFile.delete();
								Configs.createConfig();
								Configs.saveConfig();
								p.sendMessage(prefix + "§fYou have reset config file§8.");
							}else if(args[1].equalsIgnoreCase("messages")) {
								Configs.messageFile.delete();
								Configs.createMessages();
								Configs.saveMessages();
								p.sendMessage(prefix + "§fYou have reset messages file§8.");
							}else if(args[1].equalsIgnoreCase("playerdata")) {
								Configs.playersFile.delete();
								Configs.createPlayers();
								Configs.savePlayers();
								p.sendMessage(prefix + "§fYou have reset playerdata file§8.");
							}else {
								configMSG(p);
							}
						}else {
							configMSG(p);
						}
					}else if(args.length > 2) {
						configMSG(p);
					}
				}
			}else if(cmd.getName().equalsIgnoreCase("setstats")) {
				if(p.hasPermission("stats.set")) {
					// Fewer than three arguments, or an amount that is not a whole number, only shows the
					// usage lines.
					if(args.length == 0) {
						p.sendMessage(prefix + "&6&l&n&o=======&a&l&lCOMMANDS&6&l&n&o=======".replace("&", "§"));
						p.sendMessage(prefix + "&8/&6setstats &8<&akills&8> <#&2PlayerName&8> <&aNumber&8>".replace("&", "§"));
						p.sendMessage(prefix + "&8/&6setstats &8<&4deaths&8> <#&cPlayerName&8> <&4deaths&8>".replace("&", "§"));
					}else if(args.length == 1) {
						p.sendMessage(prefix + "&6&l&n&o=======&a&l&lCOMMANDS&6&l&n&o=======".replace("&", "§"));
						p.sendMessage(prefix + "&8/&6setstats &8<&akills&8> <#&2PlayerName&8> <&aNumber&8>".replace("&", "§"));
						p.sendMessage(prefix + "&8/&6setstats &8<&4deaths&8> <#&cPlayerName&8> <&4deaths&8>".replace("&", "§"));
					}else if(args.length == 2 || args.length == 3 && !args[2].matches("-?\\d{1,9}")) {
						p.sendMessage(prefix + "&6&l&n&o=======&a&l&lCOMMANDS&6&l&n&o=======".replace("&", "§"));
						p.sendMessage(prefix + "&8/&6setstats &8<&akills&8> <#&2PlayerName&8> <&aNumber&8>".replace("&", "§"));
						p.sendMessage(prefix + "&8/&6setstats &8<&4deaths&8> <#&cPlayerName&8> <&4deaths&8>".replace("&", "§"));
					}else if(args.length == 3) {
						@SuppressWarnings("deprecation")
						Player a = Bukkit.getPlayer(args[1]);
						if(a == null) {
							p.sendMessage(prefix + "§4The player didn't play in the server recently§8.");
						}else if(args[0].equalsIgnoreCase("kills")) {
							// In MySQL mode the amount is passed on as raw text; in file mode it
							// is converted with Integer.valueOf and saved to disk straight away.
							if(Configs.configCFG.getString("mysql").equalsIgnoreCase("true")) {
								MySQL.setData(a, "KILLS", args[2]);
								p.sendMessage(prefix + "&fYou have set &c%player%&f's kills &c".replace("&", "§").replace("%player%", a.getName()) + args[2]);
							}else {
								Configs.playersCFG.set(a.getUniqueId() + ".stats.kills", Integer.valueOf(args[2]));
								Configs.savePlayers();
								p.sendMessage(prefix + "&fYou have set &c%player%&f's kills &c".replace("&", "§").replace("%player%", a.getName()) + args[2]);
							}
						}else if(args[0].equalsIgnoreCase("deaths")) {
							if(Configs.configCFG.getString("mysql").equalsIgnoreCase("true")) {
								MySQL.setData(a, "DEATHS", args[2]);
								p.sendMessage(prefix +  "&fYou have set &c%player%&f's deaths &c".replace("&", "§").replace("%player%", a.getName())  + args[2]);
							}else {
								Configs.playersCFG.set(a.getUniqueId() + ".stats.deaths", Integer.valueOf(args[2]));
								Configs.savePlayers();
								p.sendMessage(prefix +  "&fYou have set &c%player%&f's deaths &c".replace("&", "§").replace("%player%", a.getName())  + args[2]);
							}
						}
					}
				}
			}
		}else {
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Only humans able to use it :)");
		}
		// Every path returns false, which Bukkit takes as incorrect use and answers with the
		// command's registered usage message, if one is set.
		return false;
	}
	
	
	/**
	 * Usage lines for /statsconfig, sent for a missing, unknown or extra argument.
	 */
	public static void configMSG(Player p) {
		p.sendMessage(prefix + "&6&l&n&o=======&a&l&lCOMMANDS&l&6&n&o=======".replace("&", "§"));
		p.sendMessage(prefix + "&6/statsconfig <save> <messages/config>".replace("&", "§"));
		p.sendMessage(prefix + "&6/statsconfig <reload>".replace("&", "§"));
		p.sendMessage(prefix + "&6/statsconfig <reset> <messages/config/playerdata>".replace("&", "§"));
	}

}

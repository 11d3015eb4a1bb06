/*
 * Plugin entry point and event listener. onEnable first records the instance that Configs needs,
 * prepares the three YAML files, and, when the mysql setting is true, connects to MySQL and
 * creates rows for players already online. It then registers itself for events and gives each
 * command its own Commands executor. Joining players get zero stats in Players.yml if they have
 * none, and a death adds one to the victim's deaths and, when a player made the kill, one to the
 * killer's kills, in whichever store the mysql setting selects.
 */
package com.solnenor.stats;

import java.sql.SQLException;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	public static Main m;
	
	private static Main instance;
	
	public static Main getInstance() {
		return instance;
	}
	

	@Override
	public void onEnable() {
		
		// Must come first: the static initializer of Configs calls getInstance(), which would
		// otherwise return null.
		instance = this;

		Configs.createPlayerDataFolder();
		Configs.createConfig();
		Configs.createMessages();
		Configs.createPlayers();
		Configs.saveConfig();
		Configs.saveMessages();
		Configs.savePlayers();
		
		if(Configs.configCFG.getString("mysql").equalsIgnoreCase("true")) {
			try {
				MySQL.connect();
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "Connected mysql succesfully");
				MySQL.createTable();
				// Players online when the plugin is enabled fire no join event, so their rows are
				// created here.
				for(Player o : Bukkit.getOnlinePlayers()) {
					MySQL.createPlayer(o.getUniqueId()+"", o);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		Bukkit.getPluginManager().registerEvents(this, this);
		getCommand("stats").setExecutor(new Commands());
		getCommand("top").setExecutor(new Commands());
		getCommand("setstats").setExecutor(new Commands());
		getCommand("statsconfig").setExecutor(new Commands());
	}
	
	@Override
	public void onDisable() {
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) throws ClassNotFoundException, SQLException {
		Player p = e.getPlayer();
		// getString returns null for a missing path; both counters are then seeded at 0 in
		// Players.yml, in either storage mode.
		if(Configs.playersCFG.getString(p.getUniqueId()+".stats.kills") == null) {
			Configs.playersCFG.set(p.getUniqueId()+".stats.kills", 0);
			Configs.playersCFG.set(p.getUniqueId()+".stats.deaths", 0);
			Configs.savePlayers();
		}
	
		if(Configs.configCFG.getString("mysql").equalsIgnoreCase("true")) {
			MySQL.createPlayer(p.getUniqueId()+"", p);
			MySQL.setDate(p);
		}
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		if(Configs.configCFG.getString("mysql").equalsIgnoreCase("true")) {
			// getKiller is null for deaths not caused by a player, so those only add to the
			// victim's deaths. Counts are read, raised by one and written back: a victim at 4
			// deaths goes to 5.
			if(e.getEntity().getKiller() instanceof Player) {
				Player v = e.getEntity().getPlayer();
				Player a = e.getEntity().getKiller();
				Integer vd = MySQL.getData(v, "DEATHS") +1;
				Integer ak = MySQL.getData(a, "KILLS") + 1;
				MySQL.addData(v, "DEATHS", vd);
				MySQL.addData(a, "KILLS", ak);
			} else {
				Player v = e.getEntity().getPlayer();
				Integer vd = MySQL.getData(v, "DEATHS") +1;
				MySQL.addData(v, "DEATHS", vd);

			}
		}else {
			if(e.getEntity().getKiller() instanceof Player) {
				Player v = e.getEntity().getPlayer();
				Player a = e.getEntity().getKiller();
				// getInt gives 0 for a missing entry, so a first recorded death writes 1.
				Integer vd = Configs.playersCFG.getInt(v.getUniqueId()+".stats.deaths") +1;
				Integer ak = Configs.playersCFG.getInt(a.getUniqueId()+".stats.kills") + 1;
				Configs.playersCFG.set(v.getUniqueId()+".stats.deaths", vd);
				Configs.playersCFG.set(a.getUniqueId()+".stats.kills", ak);
				Configs.savePlayers();
			}else {
				Player v = e.getEntity().getPlayer();
				Integer vd = Configs.playersCFG.getInt(v.getUniqueId()+".stats.deaths") +1;
				Configs.playersCFG.set(v.getUniqueId()+".stats.deaths", vd);
				Configs.savePlayers();
			}
		}
	}
}

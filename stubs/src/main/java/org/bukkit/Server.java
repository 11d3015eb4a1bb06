// Stand-in for the Bukkit server: the host that loads the plug-in named by plugin.yml, keeps the
// online players, fires their events and runs their commands, read line by line from the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	final Map<String, Player> players = new LinkedHashMap<>();
	final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = message -> System.out.println(message);
	private JavaPlugin plugin;

	public Server() {
		Bukkit.server = this;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** Creates the main class that plugin.yml names and enables it. */
	public void enable() throws ReflectiveOperationException {
		String main = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml")).getMain();
		plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	/**
	 * Carries out one console line: join NAME, op NAME, death VICTIM [KILLER], NAME /COMMAND [ARGS],
	 * /COMMAND [ARGS] or stop. Returns false once the plug-in is disabled by stop.
	 */
	public boolean run(String line) {
		String[] words = line.trim().split(" +");
		try {
			if (words[0].startsWith("/")) {
				dispatch(console, words, 0);
			} else if (words.length > 1 && words[1].startsWith("/")) {
				dispatch(player(words[0]), words, 1);
			} else if (words[0].equals("join")) {
				Player player = new Player(words[1]);
				players.put(words[1].toLowerCase(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("op")) {
				player(words[1]).op = true;
			} else if (words[0].equals("death")) {
				Player victim = player(words[1]);
				victim.killer = words.length > 2 ? player(words[2]) : null;
				pluginManager.callEvent(new PlayerDeathEvent(victim));
			} else if (words[0].equals("stop")) {
				plugin.onDisable();
				return false;
			} else if (!words[0].isEmpty()) {
				System.out.println("Unknown line: " + line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private Player player(String name) {
		Player player = Bukkit.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private void dispatch(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		Command command = plugin.getCommand(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command /" + label);
		} else {
			command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
		} while (server.run(line == null ? "stop" : line));
	}
}

// Stand-in for the Bukkit server: an online player, whose messages print as "[name] text".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender, OfflinePlayer {

	private final String name;
	/** Set by the host: op holds every permission; killer is the player who caused the last death. */
	public boolean op;
	public Player killer;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Made from the name, so it is the same at every start. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public Player getPlayer() {
		return this;
	}

	public Player getKiller() {
		return killer;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}

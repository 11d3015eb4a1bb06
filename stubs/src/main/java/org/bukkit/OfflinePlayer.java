// Stand-in for the Bukkit server: a player known to the server.
package org.bukkit;

public interface OfflinePlayer {
}

// Stand-in for the Bukkit API: the static way to the running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Server getScheduler() {
		return server;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}

	public static CommandSender getConsoleSender() {
		return server;
	}

	/**
	 * Unknown names create a world here. Bukkit returns null.
	 */
	public static World getWorld(String name) {
		return server.worlds.computeIfAbsent(name, World::new);
	}

}

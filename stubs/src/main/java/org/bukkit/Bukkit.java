// Stand-in for the Bukkit API's Bukkit: only what CreeperWarning and the stand-in server call.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	// The real one takes a server once; the stand-in takes each new one, as the tests start several.
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
}

// Stand-in for the Bukkit API's JavaPlugin: its server, data folder and logger are the stand-in server's that creates it.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {
	private final StandInServer server = (StandInServer) Bukkit.getServer();

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return server.dataFolder;
	}

	public Logger getLogger() {
		return server.logger;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}

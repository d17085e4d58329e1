/*
 * Static handlers that the plugin's command dispatcher calls once it has checked arguments and
 * most permissions. They ban and kick an online player, print a player's stored warnings from a
 * pipe-separated log reader, show a warning to its online target, and wipe the warning log. The
 * parameter list picks the overload, and the arg string selects an action only in the ban and
 * format overloads.
 */
package com.prineto.CreeperWarning;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class Commands {

	/**
	 * Acts only on "cwformat"; any other arg does nothing.
	 */
	public static void command(String arg, CommandSender sender, File warnlog) {
		switch (arg) {
		case "cwformat":
			formatData(sender, warnlog);
			
			break;

		}
	}

	public static void command(String arg, CommandSender sender, String playerName) {
		switch (arg) {
		case "cban":
			Bukkit.getServer().getPlayer(playerName).setBanned(true);
			Bukkit.getServer().getPlayer(playerName).kickPlayer("Banned: You were banned by an admin!");
		}
	}

	/**
	 * The arg value is not read. The reader is read to its end and closed here, so the caller
	 * hands ownership of it to this method.
	 */
	public static void command(String arg, CommandSender sender, BufferedReader br, String toPlayer, String prefix) {
		String[] fields;
		String line;
		// Counts matches only, so a player's three warnings print as numbers 1, 2 and 3 whatever
		// lines lie between them.
		int warningNumber = 1;
		try {
			// Each log line is: player|reason|issuer|time
			while ((line = br.readLine()) != null) {
				fields = line.split("\\|");
				// Lines with fewer than four fields, such as the blank line that formatting
				// writes, are skipped; the name match ignores case.
				if (fields.length >= 4 && toPlayer.equalsIgnoreCase(fields[0])) {
					sender.sendMessage(
							ChatColor.AQUA + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
					sender.sendMessage(
							ChatColor.BLUE + "Warning Number: " + ChatColor.RED + Integer.toString(warningNumber));
					sender.sendMessage(ChatColor.BLUE + "Warned Player: " + ChatColor.RED + fields[0]);
					sender.sendMessage(ChatColor.BLUE + "Reason: " + ChatColor.RED + fields[1]);
					// The prefix belongs to whoever runs the lookup, as passed in by the caller,
					// not to the stored issuer.
					sender.sendMessage(ChatColor.BLUE + "Issuer: " + prefix + fields[2]);
					sender.sendMessage(ChatColor.BLUE + "Time of warn: " + ChatColor.RED + fields[3]);
					warningNumber++;

				}

			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Needs CreeperWarning.format, and without it the sender gets no reply. The log is deleted and
	 * recreated holding one blank line.
	 */
	private static void formatData(CommandSender sender, File warnlog) {
		if (sender.hasPermission("CreeperWarning.format")) {
			try {
				if (warnlog.exists()) {
					warnlog.delete();
				}

				warnlog.createNewFile();
				FileWriter fw = new FileWriter(warnlog, true);

				PrintWriter pw = new PrintWriter(fw);

				pw.println("");

				pw.close();

			} catch (IOException e) {
				e.printStackTrace();
				sender.sendMessage("Error occored whilst formatting data, check console for detals.");
				return;
			}
			sender.sendMessage(CreeperWarningMain.NAME + "File Formatted.");
		}
	}

	/**
	 * The arg value is not read; the issuer shown is the sender's own name after the given prefix.
	 */
	public static void command(String arg, CommandSender sender, String reason, String toPlayer, String dateNow,
			String prefix) {
		if (Bukkit.getPlayer(toPlayer) != null) {

			Bukkit.getServer().getPlayer(toPlayer)
					.sendMessage(ChatColor.DARK_RED + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
			Bukkit.getServer().getPlayer(toPlayer)
					.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "You have been warned by an admin!");
			Bukkit.getServer().getPlayer(toPlayer)
					.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Reason: " + reason);
			Bukkit.getServer().getPlayer(toPlayer)
					.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Warned by: " + prefix + sender.getName());
			Bukkit.getServer().getPlayer(toPlayer)
					.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Time: " + dateNow);
			Bukkit.getServer().getPlayer(toPlayer)
					.sendMessage(ChatColor.DARK_RED + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");

		} else {
			sender.sendMessage(CreeperWarningMain.NAME + ChatColor.RED + "Player not found!");
		}

	}

}

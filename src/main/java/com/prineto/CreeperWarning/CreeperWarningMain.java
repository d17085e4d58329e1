/*
 * Plugin entry point: enabling requires the Vault plugin, then looks up Vault's permission and
 * chat services and keeps them in static fields. onCommand checks argument counts and permissions,
 * then routes cwlookup, warn, cban and cwformat to the static handlers in Commands. A successful
 * warn tells the issuer how many earlier warnings the target has. It then appends one
 * player|reason|issuer|time line to Warnlog.txt in the plugin's data folder, the same file that
 * lookups and formatting use.
 */
package com.prineto.CreeperWarning;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class CreeperWarningMain extends JavaPlugin implements Listener {
	public static final String NAME = ChatColor.AQUA + "[CreeperWarning] ";
	public static Permission perms = null;
	public static Economy econ = null;
	public static Chat chat = null;
	/**
	 * Resolved when the plugin object is built; every read, append and format goes through this
	 * one File.
	 */
	public File warnlog = new File(this.getDataFolder(), "Warnlog.txt");
	StringBuilder reasonBan;

	public void onEnable() {

		if (this.getServer().getPluginManager().getPlugin("Vault") == null) {
			this.getLogger().info("Vault is needed for this plugin!");
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}
		this.getLogger().info("CreeperWarning is enabled!");
		setupPermissions();
		setupChat();
		this.getServer().getPluginManager().registerEvents(this, this);

	}

	public void onDisable() {
		this.getLogger().info("CreeperWarning is disabled!");
	}

	/**
	 * onEnable ignores the result. chat stays null when no chat provider is registered, and
	 * callers then fall back to an empty prefix.
	 */
	private boolean setupChat() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
		    return false;
		}
		RegisteredServiceProvider<Chat> rsp = getServer().getServicesManager().getRegistration(Chat.class);
		chat = rsp == null ? null : rsp.getProvider();
		if (chat != null) {
			return true;
		}
		return false;
	}

	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
		perms = rsp.getProvider();
		if (perms != null) {
			return true;
		}
		return false;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// A cwlookup with two or more arguments, or a cban without exactly one, reaches the final
		// else and returns false.
		if (cmd.getName().equalsIgnoreCase("cwlookup") && args.length == 1) {
			if (sender.hasPermission("CreeperWarning.lookup") && args.length == 1) {
				String prefix = sender instanceof Player && chat != null ? chat.getPlayerPrefix((Player) sender) : "";
				prefix = replaceChatColors(prefix);
				try {
					// Commands.command closes this reader. A missing log file only prints a stack
					// trace, and the command still counts as handled.
					BufferedReader br = new BufferedReader(new FileReader(warnlog));
					Commands.command("cwlookup", sender, br, args[0], prefix);

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				return true;
			}
		} else if (cmd.getName().equalsIgnoreCase("cwlookup") && args.length == 0) {
			sender.sendMessage("The correct command is /cwlookup <Player>");
		} else if (cmd.getName().equalsIgnoreCase("warn") && args.length >= 2) {
			if (sender.hasPermission("CreeperWarning.warn")) {
				String toPlayer = args[0];
				StringBuilder reason = new StringBuilder();

				Calendar currentDate = Calendar.getInstance();
				// The pattern has no pipe, so the timestamp can be logged unescaped as the fourth
				// field.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MMM/dd HH:mm:ss");
				String dateNow = formatter.format(currentDate.getTime());
				if (!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.RED + NAME + "This command my only be run as a player!");
				} else {
					if (args.length > 1) {
						// The reason is every argument except those matching the player name
						for (String word : args) {

							if (word.equalsIgnoreCase(toPlayer)) {
								if (word.equals("")) {
									continue;
								}
							} else {

								reason.append(word);
								reason.append(" ");
							}

						}
						String prefix = chat != null ? chat.getPlayerPrefix((Player) sender) : "";
						prefix = replaceChatColors(prefix);
						Commands.command("warn", sender, reason.toString(), toPlayer, dateNow, prefix);
						// Only an online target is counted and logged; for an offline one,
						// Commands.command has already replied that the player was not found.
						if (getServer().getPlayer(toPlayer) == null) {
							return true;
						}
						// Runs before logToFile so the count shown leaves out the warning just
						// issued.
						lookUpPlayerWarns(toPlayer, sender);
						getLogger().info(ChatColor.GREEN + NAME + sender.getName() + " has warned " + toPlayer
								+ " for " + reason);
						sender.sendMessage(ChatColor.RED + NAME + ChatColor.GREEN + "Player " + toPlayer
								+ " has been warned!");
						logToFile(logField(toPlayer) + "|" + logField(reason.toString()) + "|"
								+ logField(sender.getName()) + "|" + dateNow);
						return true;
					}
				}

			}

		} else if (cmd.getName().equalsIgnoreCase("cban") && args.length == 1) {
			if (sender.hasPermission("CreeperWarning.ban")) {
				Commands.command("cban", sender, args[0]);
				return true;
			}
		} else {

			// Any warn that reaches here had fewer than two arguments, since two or more take the
			// branch above.
			if ((cmd.getName().equalsIgnoreCase("warn") && args.length == 1)
					|| cmd.getName().equalsIgnoreCase("warn")) {
				sender.sendMessage("The correct command is /warn <Player> <Reason>");
				return true;
			}
			if (cmd.getName().equalsIgnoreCase("cwformat")) {
				
				Commands.command("cwformat", sender, warnlog);
				return true;
			}
		}

		return false;

	}

	/**
	 * warningCount starts at 1 and is decremented after the loop, so it ends as the number of
	 * matching lines: two matches give 1 + 2 - 1 = 2. A missing file reads as empty and reports
	 * zero.
	 */
	private void lookUpPlayerWarns(String toPlayer, CommandSender sender) {
		String[] fields;
		String line;
		int warningCount = 1;
		try {
			BufferedReader br = new BufferedReader(warnlog.exists() ? new FileReader(warnlog) : new StringReader(""));

			while ((line = br.readLine()) != null) {
				fields = line.split("\\|");
				if (toPlayer.equalsIgnoreCase(fields[0])) {
					warningCount++;
				}

			}
			warningCount--;
			sender.sendMessage(NAME + ChatColor.YELLOW + "This player has been warned " + warningCount + " time(s) before.");
			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public File getBukkitDataFolder() {
		return this.getDataFolder();
	}

	/**
	 * Replaces pipes and line breaks with spaces so each record stays on one line with exactly
	 * four fields; "a|b" becomes "a b".
	 */
	private static String logField(String s) {
		return s.replaceAll("[|\\r\\n]", " ");
	}

	public void logToFile(String message) {

		try {
			File dataFolder = getDataFolder();
			if (!dataFolder.exists()) {
				dataFolder.mkdir();
			}

			if (!warnlog.exists()) {
				warnlog.createNewFile();
			}

			FileWriter fw = new FileWriter(warnlog, true);

			PrintWriter pw = new PrintWriter(fw);

			pw.println(message);

			pw.flush();

			pw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns each & code into the matching colour: "&cAdmin" becomes ChatColor.RED followed by
	 * Admin. Every code character is a letter or digit, so the regex matches it literally.
	 */
	public static String replaceChatColors(String s) {
		for (ChatColor color : ChatColor.values()) {
			s = s.replaceAll("&" + color.getChar(), ChatColor.getByChar(color.getChar()) + "");
		}
		return s;
	}

}

// Stand-in for the Bukkit API's CommandSender: only what CreeperWarning calls.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String name);
}

// Stand-in for the Bukkit API's Player: only what CreeperWarning calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	void setBanned(boolean banned);

	void kickPlayer(String message);
}

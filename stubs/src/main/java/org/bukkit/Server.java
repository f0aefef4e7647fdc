/* Stand-in for the Bukkit API (CraftBukkit 1.7): only the members ChgUsers calls. */
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	List<World> getWorlds();

	Player[] getOnlinePlayers();

	boolean dispatchCommand(CommandSender sender, String commandLine);
}

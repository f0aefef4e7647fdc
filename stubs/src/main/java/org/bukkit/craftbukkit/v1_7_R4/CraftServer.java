/* Stand-in for the CraftBukkit 1.7 class reached by reflection: only what ChgUsers uses. */
package org.bukkit.craftbukkit.v1_7_R4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.v1_7_R4.EntityPlayer;
import net.minecraft.server.v1_7_R4.MinecraftServer;
import net.minecraft.server.v1_7_R4.PlayerList;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class CraftServer implements Server {
	private final MinecraftServer server;
	private final PluginManager pluginManager = new PluginManager();
	private final List<World> worlds;
	/** Names of the players that have every permission. */
	public final Set<String> ops = new HashSet<>();

	public CraftServer(MinecraftServer server) {
		this.server = server;
		worlds = Collections.<World> singletonList(new CraftWorld(server.world));
		Bukkit.setServer(this);
	}

	public PlayerList getHandle() {
		return server.playerList;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public List<World> getWorlds() {
		return worlds;
	}

	@Override
	public Player[] getOnlinePlayers() {
		List<Player> players = new ArrayList<>();
		for (Object entity : getHandle().players)
			players.add(new CraftPlayer(this, (EntityPlayer) entity));
		return players.toArray(new Player[0]);
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		// Only the commands that enabled plugins list in plugin.yml are found here, by name alone;
		// real CraftBukkit looks commands up in its command map, which also holds built-in server
		// commands and aliases.
		String[] words = commandLine.trim().split(" +");
		for (Plugin plugin : pluginManager.getPlugins()) {
			PluginCommand command = plugin.getDescription().getCommand(words[0]);
			if (command != null && plugin.isEnabled())
				return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		sender.sendMessage("Unknown command. Type \"help\" for help.");
		return false;
	}
}

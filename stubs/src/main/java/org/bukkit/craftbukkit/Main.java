/*
 * Stand-in for the CraftBukkit 1.7 server's console start: a world, VanishNoPacket, the plugins/*.jar,
 * and console lines for what a connecting client, its chat and its typing would do.
 */
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.v1_7_R4.EntityPlayer;
import net.minecraft.server.v1_7_R4.MinecraftServer;
import net.minecraft.server.v1_7_R4.NetworkManager;
import net.minecraft.server.v1_7_R4.PacketStatusListener;
import net.minecraft.server.v1_7_R4.PlayerConnection;
import net.minecraft.server.v1_7_R4.PlayerInteractManager;
import net.minecraft.util.com.mojang.authlib.GameProfile;

import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R4.util.LazyPlayerSet;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.kitteh.vanish.VanishPlugin;

public class Main {
	private final MinecraftServer minecraft = new MinecraftServer();
	private final CraftServer server = new CraftServer(minecraft);
	private final PluginManager pluginManager = server.getPluginManager();
	private final VanishPlugin vanish = new VanishPlugin();
	/** The connected players by name, listed or not. */
	private final Map<String, EntityPlayer> connected = new HashMap<>();

	public Main(File pluginsFolder) {
		vanish.init(server, new PluginDescriptionFile(Collections.<String, Object> singletonMap("name", "VanishNoPacket")),
				new File(pluginsFolder, "VanishNoPacket"));
		pluginManager.enablePlugin(vanish);
		File[] jars = pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars)
			try {
				pluginManager.enablePlugin(pluginManager.loadPlugin(jar, server));
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Reads the console itself; CraftBukkit's Main instead parses start options and starts the
	 * Minecraft server.
	 */
	public static void main(String[] args) throws IOException {
		Main main = new Main(new File("plugins"));
		System.out.println("Done: ping, vanish NAME, join NAME, quit NAME, chat NAME TEXT, as NAME LINE, op NAME, stop, or a command");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && main.command(line.trim()))
			;
		if (line == null)
			main.command("stop");
	}

	/** Runs one console line; false once the server stopped. */
	public boolean command(String line) {
		String[] words = line.split(" ", 3);
		try {
			switch (words[0]) {
			case "ping":
				System.out.println(PacketStatusListener.ping(server.getHandle()));
				break;
			case "vanish":
				System.out.println(words[1] + (vanish.getManager().toggleVanish(words[1]) ? " vanished" : " shown"));
				break;
			case "join":
				join(words[1]);
				break;
			case "quit":
				quit(words[1]);
				break;
			case "chat":
				chat(player(words[1]), words[2]);
				break;
			case "as":
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player(words[1]), "/" + words[2], new LazyPlayerSet());
				pluginManager.callEvent(event);
				if (!event.isCancelled())
					server.dispatchCommand(event.getPlayer(), event.getMessage().substring(1));
				break;
			case "op":
				server.ops.add(words[1]);
				break;
			case "stop":
				for (Plugin plugin : pluginManager.getPlugins())
					pluginManager.disablePlugin(plugin);
				return false;
			case "":
				break;
			default:
				server.dispatchCommand(minecraft.console, line);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Creates a new CraftPlayer on each call, whereas CraftBukkit keeps one per EntityPlayer.
	 */
	private Player player(String name) {
		return new CraftPlayer(server, connected.get(name));
	}

	private void join(String name) {
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		System.out.println("UUID of player " + name + " is " + id);
		EntityPlayer entity = new EntityPlayer(minecraft, minecraft.world, new GameProfile(id, name), new PlayerInteractManager(minecraft.world));
		new PlayerConnection(minecraft, new NetworkManager(false), entity);
		connected.put(name, entity);
		server.getHandle().players.add(entity);
		PlayerJoinEvent event = new PlayerJoinEvent(player(name), "\u00a7e" + name + " joined the game.");
		pluginManager.callEvent(event);
		broadcast(event.getJoinMessage());
	}

	private void quit(String name) {
		PlayerQuitEvent event = new PlayerQuitEvent(player(name), "\u00a7e" + name + " left the game.");
		pluginManager.callEvent(event);
		server.getHandle().players.remove(connected.remove(name));
		broadcast(event.getQuitMessage());
	}

	private void chat(Player player, String message) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message, new LazyPlayerSet());
		pluginManager.callEvent(event);
		if (event.isCancelled())
			return;
		String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
		System.out.println(line);
		for (Player recipient : event.getRecipients())
			recipient.sendMessage(line);
	}

	private void broadcast(String message) {
		if (message == null)
			return;
		System.out.println(message);
		for (Player player : server.getOnlinePlayers())
			player.sendMessage(message);
	}
}

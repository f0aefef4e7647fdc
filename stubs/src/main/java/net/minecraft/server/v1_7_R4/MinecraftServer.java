/* Stand-in for the Minecraft 1.7 server class reached by reflection: only what ChgUsers uses. */
package net.minecraft.server.v1_7_R4;

import org.bukkit.craftbukkit.v1_7_R4.command.CraftConsoleCommandSender;

public class MinecraftServer {
	private static MinecraftServer server;
	public final CraftConsoleCommandSender console = new CraftConsoleCommandSender();
	public final PlayerList playerList = new PlayerList();
	public final WorldServer world = new WorldServer();

	public MinecraftServer() {
		server = this;
	}

	public static MinecraftServer getServer() {
		return server;
	}
}

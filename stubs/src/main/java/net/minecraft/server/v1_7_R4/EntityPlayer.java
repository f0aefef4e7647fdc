/* Stand-in for the Minecraft 1.7 server class reached by reflection: only what ChgUsers uses. */
package net.minecraft.server.v1_7_R4;

import net.minecraft.util.com.mojang.authlib.GameProfile;

public class EntityPlayer {
	public int ping;
	public PlayerConnection playerConnection;
	private final GameProfile profile;

	public EntityPlayer(MinecraftServer server, WorldServer world, GameProfile profile, PlayerInteractManager manager) {
		this.profile = profile;
	}

	public GameProfile getProfile() {
		return profile;
	}

	public String getName() {
		return profile.getName();
	}

	public void sendMessage(IChatBaseComponent message) {
		playerConnection.send(message);
	}
}

/* Stand-in for the Minecraft 1.7 server class reached by reflection: only what ChgUsers uses. */
package net.minecraft.util.com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
	private final UUID id;
	private final String name;

	public GameProfile(UUID id, String name) {
		this.id = id;
		this.name = name;
	}

	public UUID getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

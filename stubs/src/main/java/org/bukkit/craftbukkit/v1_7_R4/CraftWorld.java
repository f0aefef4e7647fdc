/* Stand-in for the CraftBukkit 1.7 class reached by reflection: only what ChgUsers uses. */
package org.bukkit.craftbukkit.v1_7_R4;

import net.minecraft.server.v1_7_R4.WorldServer;

import org.bukkit.World;

public class CraftWorld implements World {
	private final WorldServer world;

	public CraftWorld(WorldServer world) {
		this.world = world;
	}

	public WorldServer getHandle() {
		return world;
	}
}

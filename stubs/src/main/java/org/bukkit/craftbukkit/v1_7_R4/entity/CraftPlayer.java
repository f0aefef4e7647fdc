/* Stand-in for the CraftBukkit 1.7 class reached by reflection: only what ChgUsers uses. */
package org.bukkit.craftbukkit.v1_7_R4.entity;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.v1_7_R4.EntityPlayer;
import net.minecraft.server.v1_7_R4.IChatBaseComponent;

import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.craftbukkit.v1_7_R4.util.CraftChatMessage;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
	private final CraftServer server;
	private final EntityPlayer entity;

	public CraftPlayer(CraftServer server, EntityPlayer entity) {
		this.server = server;
		// Fails on no entity, as the real one does while it reads the entity's parts.
		this.entity = Objects.requireNonNull(entity);
	}

	public EntityPlayer getHandle() {
		return entity;
	}

	@Override
	public String getName() {
		return entity.getName();
	}

	@Override
	public String getDisplayName() {
		return getName();
	}

	@Override
	public UUID getUniqueId() {
		return entity.getProfile().getId();
	}

	@Override
	public void sendMessage(String message) {
		for (IChatBaseComponent component : CraftChatMessage.fromString(message))
			entity.sendMessage(component);
	}

	@Override
	public boolean hasPermission(String name) {
		return server.ops.contains(getName());
	}
}

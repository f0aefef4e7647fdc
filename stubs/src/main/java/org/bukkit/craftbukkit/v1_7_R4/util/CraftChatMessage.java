/* Stand-in for the CraftBukkit 1.7 class reached by reflection: only what ChgUsers uses. */
package org.bukkit.craftbukkit.v1_7_R4.util;

import net.minecraft.server.v1_7_R4.IChatBaseComponent;

public final class CraftChatMessage {
	/** One component a line. */
	public static IChatBaseComponent[] fromString(String message) {
		String[] lines = message.split("\n");
		IChatBaseComponent[] components = new IChatBaseComponent[lines.length];
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			components[i] = new IChatBaseComponent() {
				@Override
				public String toString() {
					return line;
				}
			};
		}
		return components;
	}
}

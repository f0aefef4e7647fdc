/* Stand-in for the CraftBukkit 1.7 class reached by reflection: only what ChgUsers uses. */
package org.bukkit.craftbukkit.v1_7_R4.command;

import org.bukkit.command.CommandSender;

public class CraftConsoleCommandSender implements CommandSender {
	@Override
	public void sendMessage(String message) {
		System.out.println(message);
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}
}

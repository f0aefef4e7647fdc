/* Stand-in for VanishNoPacket's plug-in class: only what ChgUsers uses. */
package org.kitteh.vanish;

import org.bukkit.plugin.java.JavaPlugin;

public class VanishPlugin extends JavaPlugin {
	private final VanishManager manager = new VanishManager();

	public VanishManager getManager() {
		return manager;
	}
}

/* Stand-in for the Bukkit API (CraftBukkit 1.7): only the members ChgUsers calls. */
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}

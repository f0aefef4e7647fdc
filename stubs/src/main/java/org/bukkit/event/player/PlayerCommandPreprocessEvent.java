/* Stand-in for the Bukkit API (CraftBukkit 1.7): only the members ChgUsers calls. */
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {
	private final String message;
	private boolean cancelled;

	/**
	 * Recipients are dropped here; the real event keeps them for getRecipients.
	 */
	public PlayerCommandPreprocessEvent(Player player, String message, Set<Player> recipients) {
		super(player);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}

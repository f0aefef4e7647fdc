/*
 * Mirrors chat, join and quit traffic to players hidden by FakePlayerList, who have been taken out
 * of the server's player list. The handlers run at MONITOR priority, so they see the final format
 * and messages that other plugins have set. Join and quit also send a player-info packet, which
 * updates the hidden players' tab list.
 */
package me.bibo38.ChgUsers;

import me.bibo38.Bibo38Lib.Utils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class ChgUsersListener implements Listener {

	private ChgUsers plugin;

	public ChgUsersListener() {
		// ChgUsers.instance must already be set when this is constructed, and onEnable assigns it
		// before registering the listener.
		plugin = ChgUsers.instance;
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public final void onPlayerChat(AsyncPlayerChatEvent e) {
		plugin.fakePlayers.sendChatToVanished(String.format(e.getFormat(), e.getPlayer().getDisplayName(), e.getMessage()));
	}

	private void updatePlayerInfo(Player p, boolean showName) {
		Object entity = Utils.getEntityHandle(p);
		int ping;
		try {
			// The real ping is read from the NMS entity's field, and showName true adds the tab
			// entry while false removes it.
			ping = entity.getClass().getField("ping").getInt(entity);
			plugin.fakePlayers.sendToVanished(Utils.createPacket("PlayOutPlayerInfo", p.getName(), showName, ping));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public final void onPlayerJoin(PlayerJoinEvent e) {
		updatePlayerInfo(e.getPlayer(), true);
		plugin.fakePlayers.sendChatToVanished(e.getJoinMessage());
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public final void onPlayerLeave(PlayerQuitEvent e) {
		updatePlayerInfo(e.getPlayer(), false);
		plugin.fakePlayers.sendChatToVanished(e.getQuitMessage());
	}
}

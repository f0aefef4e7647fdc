/*
 * Provides the chguser subcommands, which CommandHandler binds by their @Command annotations. Each
 * handler changes the plugin's counting fields or its fake and hidden players, then saves or
 * reloads the config and reports back through the language texts. The sudo handler makes a fake
 * player chat or run a command by firing the same events a real player would trigger.
 */
package me.bibo38.ChgUsers;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.bibo38.Bibo38Lib.Utils;
import me.bibo38.Bibo38Lib.command.Command;
import me.bibo38.Bibo38Lib.command.CommandListener;
import me.bibo38.Bibo38Lib.command.Optional;
import me.bibo38.Bibo38Lib.config.Language;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;

public final class ChgUsersCommands implements CommandListener {

	private ChgUsers plugin;
	private Language lang;

	public ChgUsersCommands(ChgUsers plugin) {
		this.plugin = plugin;
		lang = ChgUsers.lang;
	}

	@Command(permissions="setplayers", usage="[players]", description="Set a static Online Player Value")
	public final void setPlayers(CommandSender sender, int players) {
		// Setting autoAdd to false makes getUserCount return this fixed number.
		plugin.userCount = players;
		plugin.autoAdd = false;
		lang.sendText(sender, "successplayer", false, players + "");
		plugin.save();
	}

	@Command(permissions="reset", description="Resets the Player Count to the normal Values")
	public final void reset(CommandSender sender) {
		plugin.autoAdd = false;
		// A value of -1 with autoAdd off makes getUserCount fall back to the list's actual size.
		plugin.userCount = -1;
		lang.sendText(sender, "successreset", false);
		plugin.save();
	}

	@Command(permissions="autoadd", usage="[players]", description="Adds or removes an amount of Players automatically")
	public final void autoAdd(CommandSender sender, int players) {
		// In auto mode the offsets add up: an offset of 2 followed by autoadd 3 gives 5. Switching
		// from static mode starts the offset fresh, so autoadd 3 sets it to 3.
		if (plugin.autoAdd)
			plugin.userCount += players;
		else {
			plugin.autoAdd = true;
			plugin.userCount = players;
		}

		lang.sendText(sender, "successadd", false, players + "");
		plugin.save();
	}

	@Command(permissions="reload", description="Reload the Config of this Plugin")
	public final void reload(CommandSender sender) {
		plugin.reload();
		lang.sendText(sender, "successreload", false);
	}

	@Command(permissions="hide", usage="[Player]", description="Hides a Player from Bukkit")
	public final void hide(CommandSender sender, @Optional Player player) {
		// With no player argument, a player sender hides themselves; a console sender gets
		// "notfound".
		if (player == null && sender instanceof Player)
			player = (Player) sender;

		if (player == null) {
			lang.sendText(sender, "notfound", true);
			return;
		}

		plugin.fakePlayers.hidePlayer(player);
		lang.sendText(sender, "hidden", false, player.getName());
	}

	@Command(permissions="hide", usage="[Player UUID]", description="Shows a Player from Bukkit")
	public final void show(CommandSender sender, @Optional UUID uuid) {
		Player vanished = null;

		// Hidden players are looked up by UUID in the vanished map. Without a UUID, the sender is
		// used, and showPlayer does nothing if the sender is not hidden.
		if (uuid != null)
			vanished = (Player) plugin.fakePlayers.vanished.get(uuid);
		else if (sender instanceof Player)
			vanished = (Player) sender;

		if (vanished == null) {
			lang.sendText(sender, "notfound", true);
			return;
		}

		plugin.fakePlayers.showPlayer(vanished);
		lang.sendText(sender, "shown", false, vanished.getName());
	}
	
	@Command(permissions="sudo", usage="[name] [command]", description="Allows to execute a command as a Fake-Player")
	public final void sudo(CommandSender sender, String name, String ...args) {
		String line = "";
		// Joins the remaining arguments with single spaces into one chat line or command line.
		for (int i = 0; i < args.length; i++)
			if (line == "")
				line = args[i];
			else
				line += " " + args[i];
		
		Player player;
		if ((player = plugin.fakePlayers.getPlayer(name)) != null) {
			try {
				final PluginManager pm = Bukkit.getServer().getPluginManager();
				// A fresh LazyPlayerSet is passed as the event's recipient set, just as the server
				// does for real players.
				Object recipients = Utils.getCBClass("util.LazyPlayerSet").getConstructor().newInstance();
				if (line.startsWith("/")) {
					PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line, (Set<Player>) recipients);
					pm.callEvent(event);
					if (event.isCancelled())
						return;
					// Logs the command through log4j, reached by reflection, then dispatches the
					// message as the event left it, minus the leading slash.
					Object logger = Class.forName("org.apache.logging.log4j.LogManager").getMethod("getLogger").invoke(null);
					logger.getClass().getMethod("info", String.class).invoke(logger, event.getPlayer().getName() + " issued server command: " + event.getMessage());
					Bukkit.getServer().dispatchCommand(event.getPlayer(), event.getMessage().substring(1));
				} else {
					// The false argument marks the chat event as synchronous, since it is fired
					// from the command thread.
					AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, player, line, (Set<Player>) recipients);
					pm.callEvent(event);
					if (event.isCancelled())
						return;
					// The event's format takes the display name and the message as its two
					// arguments.
					String message = String.format(event.getFormat(), event.getPlayer().getDisplayName(), event.getMessage());
					Object server = Utils.getMCClass("MinecraftServer").getMethod("getServer").invoke(null);
					Object console = server.getClass().getField("console").get(server);
					console.getClass().getMethod("sendMessage", String.class).invoke(console, message);
					Set<?> lazyPlayers;
					// If no handler touched the recipient set it is still lazy, so the message
					// goes to every entry of the fake player list as chat components. Otherwise it
					// goes only to the recipients the handlers left in the set.
					if ((boolean) (lazyPlayers = event.getRecipients()).getClass().getMethod("isLazy").invoke(lazyPlayers)) {
						for (Object p : ChgUsers.instance.fakePlayers) {
							Object[] components = (Object[]) Utils.getCBClass("util.CraftChatMessage")
									.getMethod("fromString", String.class).invoke(null, message);
							Method send = p.getClass().getMethod("sendMessage", Utils.getMCClass("IChatBaseComponent"));
							for (Object c : components) {
								send.invoke(p, c);
							}
						}
					} else {
						for (Player p : event.getRecipients()) {
							p.sendMessage(message);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				lang.sendText(sender, "sudoerror", true);
				return;
			}
		} else
			lang.sendText(sender, "notfound", true);
	}
	
	@Command(permissions="fake", usage="[Name]", description="Creates a fake Player")
	public final void fake(CommandSender sender, String name, @Optional UUID uuid) {
		plugin.fakePlayers.addFake(name, uuid);
		lang.sendText(sender, "created", false, name);
	}

	@Command(permissions="fake", usage="[Name]", description="Removes a fake Player")
	public final void remfake(CommandSender sender, String name) {
		// No message is sent when the name is not a fake player.
		if (plugin.fakePlayers.removeFake(name))
			lang.sendText(sender, "removed", false, name);
	}
}

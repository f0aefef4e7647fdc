/*
 * Maps each public Command method of the listener by its name, ignoring case, and handles the
 * plugin.yml command name. A call whose first argument matches no method lists every sub-command's
 * usage and description. Otherwise the sender needs the permission name.permissions, the other
 * arguments are converted by parameter type, and the method runs with the sender first. Every path
 * returns true.
 */
package me.bibo38.Bibo38Lib.command;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import me.bibo38.Bibo38Lib.Utils;
import me.bibo38.Bibo38Lib.config.Language;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs the plugin.yml command name: its first argument chooses a {@link Command} method of the
 * listener, case-insensitively, and the rest are converted to that method's parameter types.
 */
public class CommandHandler implements CommandExecutor {
	private final String name;
	private final CommandListener listener;
	private final Language lang;
	/**
	 * Two methods whose names differ only in case, or two overloads, share one key, and the last
	 * one put wins; the values iterate in name order, which orders the listing.
	 */
	private final Map<String, Method> commands = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public CommandHandler(JavaPlugin plugin, String name, CommandListener listener, Language lang) {
		this.name = name;
		this.listener = listener;
		this.lang = lang;
		for (Method m : listener.getClass().getMethods())
			if (m.isAnnotationPresent(Command.class))
				commands.put(m.getName(), m);
		plugin.getCommand(name).setExecutor(this);
	}

	private String usage(Method m) {
		// trim drops the trailing space left by an empty usage, giving for example "/chguser
		// reset".
		return ("/" + name + " " + m.getName().toLowerCase() + " " + m.getAnnotation(Command.class).usage()).trim();
	}

	@Override
	public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
		Method m = args.length > 0 ? commands.get(args[0]) : null;
		if (m == null) {
			for (Method c : commands.values())
				sender.sendMessage(usage(c) + " - " + c.getAnnotation(Command.class).description());
			return true;
		}
		if (!sender.hasPermission(name + "." + m.getAnnotation(Command.class).permissions())) {
			lang.sendText(sender, "noperm", true);
			return true;
		}

		Class<?>[] types = m.getParameterTypes();
		Object[] values = new Object[types.length];
		values[0] = sender;
		// a counts the arguments used, starting at 1 after the sub-command name, and -1 marks a
		// missing one; leftovers also fail the check below, as "reset now" leaves a at 1 of 2.
		int a = 1;
		for (int i = 1; i < types.length; i++) {
			if (types[i] == String[].class) {
				values[i] = Arrays.copyOfRange(args, a, args.length);
				a = args.length;
			} else if (a < args.length) {
				String arg = args[a++];
				if (types[i] == int.class) {
					try {
						values[i] = Integer.parseInt(arg);
					} catch (NumberFormatException e) {
						lang.sendText(sender, "nan", true, arg);
						return true;
					}
				} else if (types[i] == UUID.class) {
					if ((values[i] = Utils.getUUID(arg)) == null) {
						a = -1;
						break;
					}
				} else if (types[i] == Player.class) {
					// When no online player has exactly that name, the value stays null and no
					// error is raised.
					for (Player p : Bukkit.getOnlinePlayers())
						if (p.getName().equals(arg))
							values[i] = p;
				} else
					values[i] = arg;
			} else if (!m.getParameters()[i].isAnnotationPresent(Optional.class)) {
				a = -1;
				break;
			}
		}
		if (a != args.length) {
			sender.sendMessage(ChatColor.RED + usage(m));
			return true;
		}

		// A failure inside the command method arrives as InvocationTargetException and is only
		// printed.
		try {
			m.invoke(listener, values);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
		return true;
	}
}

/* Stand-in for the Bukkit API (CraftBukkit 1.7): a plugin.yml read into a map. */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;

public final class PluginDescriptionFile {
	private final Map<String, Object> yml;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/**
	 * Unlike the real class, missing name, main or version raise no error here.
	 */
	public PluginDescriptionFile(Map<String, Object> yml) {
		this.yml = yml;
		if (yml.get("commands") instanceof Map)
			for (Object name : ((Map<?, ?>) yml.get("commands")).keySet())
				commands.put(name.toString(), new PluginCommand());
	}

	public String getName() {
		return (String) yml.get("name");
	}

	public String getMain() {
		return (String) yml.get("main");
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}
}

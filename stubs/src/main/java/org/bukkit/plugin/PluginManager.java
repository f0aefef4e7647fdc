/* Stand-in for the Bukkit API (CraftBukkit 1.7): loads plugin jars and runs their event handlers. */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();

	/** Reads plugin.yml from the jar and builds its main class, as yet disabled. */
	public JavaPlugin loadPlugin(File jar, Server server) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(in));
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
			plugin.init(server, description, new File(jar.getParentFile(), description.getName()));
			return plugin;
		}
	}

	/**
	 * Plugins are listed here only once enabled; the real manager lists them as soon as they are
	 * loaded.
	 */
	public void enablePlugin(Plugin plugin) {
		plugins.put(plugin.getDescription().getName(), plugin);
		((JavaPlugin) plugin).setEnabled(true);
	}

	/**
	 * Its event handlers stay registered here, while the real manager unregisters a disabled
	 * plugin's listeners.
	 */
	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class))
				handlers.add(new Object[] { method.getAnnotation(EventHandler.class).priority(), listener, method });
		handlers.sort(Comparator.comparing(handler -> (Comparable) handler[0]));
	}

	public void callEvent(Event event) {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[2];
			if (method.getParameterTypes()[0].isInstance(event))
				try {
					method.invoke(handler[1], event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
		}
	}
}

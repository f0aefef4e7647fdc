/* Stand-in for the Bukkit API (CraftBukkit 1.7): a flat YAML file with defaults. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) {
		this.file = file;
		read(defaults, this.defaults);
		if (file.exists())
			try (InputStream in = new FileInputStream(file)) {
				read(in, values);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	private static void read(InputStream in, Map<String, Object> into) {
		if (in == null)
			return;
		Map<String, Object> map = new Yaml().load(in);
		if (map != null)
			into.putAll(map);
	}

	/** Stands for the real options(): here the configuration holds its own options. */
	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	/**
	 * Paths are flat keys here; Bukkit splits dotted paths into nested sections.
	 */
	public void set(String path, Object value) {
		values.put(path, value);
	}

	public Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public int getInt(String path) {
		return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		return get(path) == null ? null : get(path).toString();
	}

	public List<?> getList(String path) {
		return get(path) instanceof List ? (List<?>) get(path) : null;
	}

	/**
	 * Takes no file and prints IOException, unlike FileConfiguration.save, which takes a file and
	 * throws.
	 */
	public void save() {
		Map<String, Object> out = new LinkedHashMap<>();
		if (copyDefaults)
			out.putAll(defaults);
		out.putAll(values);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(out, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

package me.bibo38.Bibo38Lib.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * The texts of one language, from lang/LANG.properties in the plugin's jar; English when there is
 * no file for it. A text's %s are filled with the args.
 */
public class Language {
	private final Plugin plugin;
	private final Properties texts = new Properties();

	public Language(String lang, Plugin plugin) {
		this.plugin = plugin;
		setLang(lang);
	}

	public void setLang(String lang) {
		InputStream in = plugin.getClass().getResourceAsStream("/lang/" + lang + ".properties");
		if (in == null)
			in = plugin.getClass().getResourceAsStream("/lang/en.properties");
		texts.clear();
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			texts.load(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getText(String key) {
		return texts.getProperty(key, key);
	}

	public void sendText(CommandSender sender, String key, boolean error, String... args) {
		sender.sendMessage((error ? ChatColor.RED : ChatColor.GREEN) + String.format(getText(key), (Object[]) args));
	}
}

/*
 * Runs the plugin's lifecycle and computes the player count the server reports. On enable it swaps
 * the server's player list for a FakePlayerList, loads settings and stored fake players from the
 * config, and registers the listener and the chguser commands. The command class changes userCount
 * and autoAdd directly and then calls save() or reload(). getUserCount() combines these settings
 * with the list and the vanish plugin, and FakePlayerList reads the result through the static
 * instance.
 */
package me.bibo38.ChgUsers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import me.bibo38.Bibo38Lib.Utils;
import me.bibo38.Bibo38Lib.command.CommandHandler;
import me.bibo38.Bibo38Lib.command.CommandListener;
import me.bibo38.Bibo38Lib.config.Language;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.kitteh.vanish.VanishManager;
import org.kitteh.vanish.VanishPlugin;

public class ChgUsers extends JavaPlugin {

	// Objects
	private Logger log;
	private PluginDescriptionFile description;
	private CommandListener commandListener;
	private VanishManager vanishManager;
	private FileConfiguration config;
	protected static Language lang;
	protected FakePlayerList fakePlayers;
	protected static ChgUsers instance;

	// variables
	protected int userCount = 0;
	private boolean vanishUsage = true;
	protected boolean autoAdd = true;
	protected boolean unpatchOnShutdown = false;

	public final void save() {
		config.set("users", userCount);
		config.set("autoadd", autoAdd);

		ArrayList<String> fakeEntries = new ArrayList<>();
		// Each fake player is stored as "name:uuid", and reload() parses that same format back.
		for (Map.Entry<String, Object> e : (Set<Map.Entry<String, Object>>) fakePlayers.fakePlayers.entrySet())
			fakeEntries.add(e.getKey() + ":" + FakePlayerList.toPlayer(e.getValue()).getUniqueId());

		config.set("fake-player", fakeEntries);
		this.saveConfig();
	}

	public final void reload() {
		this.reloadConfig();

		config = this.getConfig();
		userCount = config.getInt("users");
		vanishUsage = config.getBoolean("vanish-usage");
		autoAdd = config.getBoolean("autoadd");

		List<?> fakeEntries;
		// An entry with an empty name is skipped. A UUID is parsed only when the entry splits into
		// exactly two parts; otherwise addFake gets null and picks a random UUID. Names already
		// loaded are ignored by addFake, so running reload again adds no duplicates.
		if ((fakeEntries = config.getList("fake-player")) != null) {
			for (Object o : fakeEntries) {
				UUID uuid = null;
				String s[];
				if (!(s = ((String) o).split(":"))[0].isEmpty()) {
					if (s.length == 2)
						uuid = Utils.getUUID(s[1]);
					fakePlayers.addFake(s[0], uuid);
				}
			}
		}

		// lang must already exist here, which is why onEnable creates it before calling reload().
		lang.setLang(config.getString("lang"));
	}

	@Override
	public void onEnable() {
		log = getLogger();
		description = getDescription();
		// The static instance has to be set before ChgUsersListener is constructed, because its
		// constructor reads it.
		instance = this;

		final PluginManager pm = this.getServer().getPluginManager();

		pm.registerEvents(new ChgUsersListener(), this);

		final Plugin vanish;
		// Vanished players are subtracted only when VanishNoPacket is present and enabled;
		// otherwise vanishManager stays null.
		if ((vanish = pm.getPlugin("VanishNoPacket")) != null && vanish.isEnabled() && vanish instanceof VanishPlugin)
			vanishManager = ((VanishPlugin) vanish).getManager();
		else
			vanishManager = null;

		config = this.getConfig();
		config.options().copyDefaults(true);
		this.saveConfig();

		lang = new Language(config.getString("lang"), this);
		
		try {
			// The list must be installed before reload(), which adds the stored fake players to
			// it.
			fakePlayers = FakePlayerList.install();
		} catch (Exception e) {
			log.warning("!!! Please report this FATAL ERROR: !!!");
			e.printStackTrace();
			this.getPluginLoader().disablePlugin(this);
			return;
		}
		reload();

		commandListener = new ChgUsersCommands(this);
		new CommandHandler(this, "chguser", commandListener, lang);
		
		log.info("ChgUsers Version " + description.getVersion() + " by exampledev " + lang.getText("startup"));
	}

	@Override
	public void onDisable() {
		log.info("Save Configuration");
		// Without an installed list (a failed enable) there is nothing to save.
		if (fakePlayers != null) {
			// Saving comes before removeAllFake so that the fake entries are written before the
			// map is cleared.
			save();
			fakePlayers.removeAllFake();
		}

		log.info("ChgUsers Version " + description.getVersion() + " by exampledev " + lang.getText("shutdown"));
	}

	public final int getUserCount() {
		// Example in auto mode: offset 2 with 3 list entries gives 5. In static mode the value 20
		// stays 20. After a reset (-1 with autoAdd false) the list size is used. Vanished players
		// are then subtracted, and the result is clamped at 0.
		int count = userCount;

		if (autoAdd)
			count += fakePlayers.rawSize();
		else if (count < 0)
			count = fakePlayers.size();

		if (vanishUsage && vanishManager != null) {
			count -= vanishManager.numVanished();
		}

		if (count < 0)
			count = 0;

		return count;
	}
}

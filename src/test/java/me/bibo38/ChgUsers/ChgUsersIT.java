/*
 * Integration tests that copy the built ChgUsers.jar into a temporary plugins folder and start a
 * Main server on it before each test, with System.out sent into a buffer. Console lines drive the
 * server through run, which returns only the text printed for them. What a player receives shows
 * up as "Name <- message", so each test asserts on plain text. Tests reach the plugin's state
 * through ChgUsers.instance and restart by building a new Main on the same folder.
 */
package me.bibo38.ChgUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The plug-in jar in a stand-in server's plugins/, driven by console lines. */
public class ChgUsersIT {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept from before start replaces System.out, so restore can put it back after each test.
	 */
	private final PrintStream console = System.out;
	private File plugins;
	private Main server;

	@Before
	public void start() throws IOException {
		System.setOut(new PrintStream(out, true));
		plugins = folder.newFolder("plugins");
		// The jar must be built first; Files.copy throws when target/ChgUsers.jar is absent.
		Files.copy(Paths.get("target/ChgUsers.jar"), plugins.toPath().resolve("ChgUsers.jar"));
		server = new Main(plugins);
	}

	@After
	public void restore() {
		System.setOut(console);
	}

	/** What the console shows for these lines. */
	private String run(String... lines) {
		// Clears output from earlier lines, including the startup log.
		out.reset();
		for (String line : lines)
			server.command(line);
		return out.toString();
	}

	private Path config() {
		// The plugin's data folder is named after it and sits under plugins.
		return plugins.toPath().resolve("ChgUsers/config.yml");
	}

	private void edit(String from, String to) throws IOException {
		String text = new String(Files.readAllBytes(config()), StandardCharsets.UTF_8);
		// Failing when the text is absent keeps an edit from silently changing nothing.
		assertTrue(text.contains(from));
		Files.write(config(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void enableWritesDefaultsAndLogsStartup() throws IOException {
		// The startup log is read from out without a reset, since no run has cleared it yet.
		assertTrue(out.toString().contains("[ChgUsers] ChgUsers Version 1.0 by exampledev enabled"));
		String text = new String(Files.readAllBytes(config()), StandardCharsets.UTF_8);
		assertTrue(text.contains("users: 0") && text.contains("vanish-usage: true") && text.contains("lang: en"));
		assertTrue(run("ping").contains("Ping: 0 online []"));
	}

	@Test
	public void stopSavesCountAndFakePlayersForTheNextStart() throws IOException {
		run("chguser fake Carl", "chguser setplayers 4");
		UUID carl = ChgUsers.instance.fakePlayers.getPlayer("Carl").getUniqueId();
		assertTrue(run("stop").contains("exampledev disabled"));
		String text = new String(Files.readAllBytes(config()), StandardCharsets.UTF_8);
		// Stopping disables the plugin, which writes the count, autoadd switched off by
		// setplayers, and Carl with his UUID.
		assertTrue(text.contains("users: 4") && text.contains("autoadd: false") && text.contains("- Carl:" + carl));

		server = new Main(plugins);
		// After the restart, the count of 4 is filled by Carl and three entries named ChgUser, and
		// Carl keeps his UUID.
		assertTrue(run("ping").contains("[Carl, ChgUser, ChgUser, ChgUser]"));
		assertEquals(carl, ChgUsers.instance.fakePlayers.getPlayer("Carl").getUniqueId());
	}

	@Test
	public void setPlayersFixesTheCount() {
		assertTrue(run("chguser setplayers 7", "ping").contains("The player count is now 7\nPing: 7 online"));
	}

	@Test
	public void autoAddAddsToTheListedPlayers() {
		// The two autoadd values add up to 5, and a real player counts on top of them.
		assertTrue(run("chguser autoadd 2", "chguser autoadd 3", "ping").contains("Ping: 5 online"));
		assertTrue(run("join Alice", "ping").contains("Ping: 6 online [Alice, ChgUser"));
	}

	@Test
	public void resetCountsTheListedPlayers() {
		// reset drops the fixed count of 7, leaving only the one listed player.
		assertTrue(run("chguser setplayers 7", "join Alice", "chguser reset", "ping").contains("Ping: 1 online [Alice]"));
	}

	@Test
	public void reloadReadsTheEditedConfig() throws IOException {
		// Relies on users and autoadd being adjacent lines in the saved file.
		edit("users: 0\nautoadd: true", "users: 4\nautoadd: false");
		edit("lang: en", "lang: de");
		assertTrue(run("chguser reload", "ping").contains("Die Konfiguration wurde neu geladen\nPing: 4 online"));
	}

	@Test
	public void vanishedPlayersAreSubtractedWhenVanishUsageIsOn() throws IOException {
		// The vanished A and B are subtracted from the 3 added, giving 3 - 2 = 1; with
		// vanish-usage off the count stays 3.
		assertTrue(run("vanish A", "vanish B", "chguser autoadd 3", "ping").contains("Ping: 1 online"));
		edit("vanish-usage: true", "vanish-usage: false");
		assertTrue(run("chguser reload", "ping").contains("Ping: 3 online"));
	}

	@Test
	public void handlerAnswersWrongArgumentsAndMissingPermissions() {
		assertTrue(run("chguser setplayers x").contains("\u00a7cx is no number"));
		String list = "/chguser setplayers [players] - Set a static Online Player Value";
		assertTrue(run("chguser").contains(list) && run("chguser nothing").contains(list));
		// The trailing newline shows that the usage ends at the name when there is no usage text.
		assertTrue(run("chguser reset now").contains("\u00a7c/chguser reset\n"));
		assertTrue(run("chguser setplayers").contains("\u00a7c/chguser setplayers [players]"));
		assertTrue(run("chguser show nouuid").contains("\u00a7c/chguser show [Player UUID]"));
		// Bob is not an op, so the refusal goes to his connection.
		assertTrue(run("join Bob", "as Bob chguser reset").contains("Bob <- \u00a7cYou have no permission"));
		assertTrue(run("chguser SetPlayers 3").contains("The player count is now 3"));
	}

	@Test
	public void fakeJoinsForEveryPlayerButGetsNothing() {
		run("join Alice", "join Bob");
		String fake = run("chguser fake Carl");
		assertTrue(fake.contains("Alice <- \u00a7eCarl joined the game.") && fake.contains("Bob <- PlayerInfo Carl online"));
		// Nothing is printed for the fake player's own connection.
		assertFalse(fake.contains("Carl <-"));
		assertTrue(run("ping").contains("Ping: 3 online [Alice, Bob, Carl]"));
		assertTrue(run("chguser fake Carl", "ping").contains("Ping: 3 online"));
	}

	@Test
	public void remfakeLetsTheFakeQuit() {
		run("join Alice", "chguser fake Carl");
		assertTrue(run("chguser remfake Carl", "ping").contains("Alice <- \u00a7eCarl left the game.\n\u00a7aFake player Carl is removed\nPing: 1 online"));
		// An unknown fake name prints nothing at all.
		assertEquals("", run("chguser remfake Nobody"));
	}

	@Test
	public void hiddenPlayerLeavesTheListButStillHearsChatJoinsAndQuits() {
		run("join Alice", "join Bob");
		String hide = run("chguser hide Alice", "ping");
		assertTrue(hide.contains("Bob <- PlayerInfo Alice gone") && hide.contains("Ping: 1 online [Bob]"));
		assertTrue(run("chat Bob hi").contains("Alice <- <Bob> hi"));
		assertTrue(run("join Dave").contains("Alice <- PlayerInfo Dave online"));
		assertTrue(run("quit Dave").contains("Alice <- \u00a7eDave left the game."));
		// Rejoining under the same name keeps the player hidden.
		assertTrue(run("join Alice", "ping").contains("Ping: 1 online [Bob]"));
	}

	@Test
	public void showListsAHiddenPlayerAgain() {
		String join = run("join Alice");
		// Cuts the UUID out of the "UUID of player Alice is ..." line that join prints.
		String uuid = join.substring(join.indexOf(" is ") + 4, join.indexOf('\n'));
		run("chguser hide Alice");
		// The dashes are removed so that the dashless form of a UUID argument is exercised.
		assertTrue(run("chguser show " + uuid.replace("-", ""), "ping").contains("Alice is shown\nPing: 1 online [Alice]"));
		// From the console with no argument, there is no player to hide.
		assertTrue(run("chguser hide").contains("\u00a7cPlayer not found"));
		assertTrue(run("chguser show " + UUID.randomUUID()).contains("\u00a7cPlayer not found"));
		run("op Alice");
		// As an op, Alice hides herself when no argument is given.
		assertTrue(run("as Alice chguser hide", "ping").contains("Alice <- \u00a7aAlice is hidden\nPing: 0 online"));
		assertTrue(run("as Alice chguser show", "ping").contains("Ping: 1 online [Alice]"));
	}

	@Test
	public void sudoChatReachesTheConsoleAndEveryPlayer() {
		run("join Alice", "join Bob", "chguser fake Carl");
		String chat = run("chguser sudo Carl hello all");
		// The chat line is printed once for the console and once for each real player.
		assertTrue(chat.contains("<Carl> hello all\n") && chat.contains("Alice <- <Carl> hello all") && chat.contains("Bob <- <Carl> hello all"));
		assertTrue(run("chguser sudo Nobody hi").contains("\u00a7cPlayer not found"));
	}

	/**
	 * Takes Bob out of every chat's recipients, to show that sudo chat honours the event's
	 * recipient set.
	 */
	public static class DropBob implements Listener {
		@EventHandler
		public void onChat(AsyncPlayerChatEvent e) {
			e.getRecipients().removeIf(p -> p.getName().equals("Bob"));
		}
	}

	@Test
	public void sudoChatReachesOnlyTheRecipientsLeftByListeners() {
		run("join Alice", "join Bob", "chguser fake Carl");
		Bukkit.getPluginManager().registerEvents(new DropBob(), ChgUsers.instance);
		String chat = run("chguser sudo Carl hello all");
		assertTrue(chat.contains("Alice <- <Carl> hello all"));
		assertFalse(chat.contains("Bob <-"));
	}

	public static class Cancel implements Listener {
		@EventHandler
		public void onChat(AsyncPlayerChatEvent e) {
			e.setCancelled(true);
		}
	}

	@Test
	public void cancelledSudoChatIsSentToNobody() {
		run("join Alice", "chguser fake Carl");
		Bukkit.getPluginManager().registerEvents(new Cancel(), ChgUsers.instance);
		// A cancelled chat is not even printed on the console.
		assertFalse(run("chguser sudo Carl hello all").contains("hello all"));
	}

	@Test
	public void sudoCommandRunsAsTheFakePlayer() {
		// Carl is made an op so the command passes its permission check.
		run("chguser fake Carl", "op Carl");
		String sudo = run("chguser sudo Carl /chguser setplayers 9", "ping");
		assertTrue(sudo.contains("Carl issued server command: /chguser setplayers 9") && sudo.contains("Ping: 9 online"));
	}
}

/*
 * Replaces the server's NMS player list with this copy-on-write list, so the server's own
 * iteration and status pings go through it. Fake players are kept in both the list and the
 * name-keyed map fakePlayers. Hidden players are taken out of the list and kept in vanished, keyed
 * by UUID. broadcastPacket sends to the list's entries and also to vanished players, so tab-list
 * changes reach both. toArray pads the array with a placeholder entity when the status listener
 * asks, so that the ping shows getUserCount().
 */
package me.bibo38.ChgUsers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.bibo38.Bibo38Lib.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class FakePlayerList extends CopyOnWriteArrayList {
	HashMap vanished = new HashMap();
	protected HashMap fakePlayers = new HashMap();
	private Object placeholderEntity;

	private FakePlayerList(List standard) {
		super(standard);
		// The placeholder gets a random UUID and is only used to pad toArray results.
		placeholderEntity = createEntity("ChgUser", null);
	}

	private static Object createEntity(String name, UUID uuid) {
		// Builds an NMS EntityPlayer through reflection
		try {
			// The entity is built in the first loaded world; a null UUID is replaced with a random
			// one.
			Object server = Utils.getMCClass("MinecraftServer").getMethod("getServer").invoke(null);
			Object world = Bukkit.getWorlds().get(0).getClass().getMethod("getHandle").invoke(Bukkit.getWorlds().get(0));

			Object gameProfile = Class.forName("net.minecraft.util.com.mojang.authlib.GameProfile")
					.getConstructor(UUID.class, String.class).newInstance(uuid != null ? uuid : UUID.randomUUID(), name);

			Object playerInteractManager = Utils.getMCClass("PlayerInteractManager").getConstructor(Utils.getMCClass("World")).newInstance(world);

			return Utils.getMCClass("EntityPlayer").getConstructor(Utils.getMCClass("MinecraftServer"), world.getClass(),
					gameProfile.getClass(), playerInteractManager.getClass()).newInstance(server, world, gameProfile, playerInteractManager);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Returns null for a name already in use or an entity or connection that could not be built;
	 * in those cases no packet or event is sent.
	 */
	public final Object addFake(String name, UUID uuid) {
		if (fakePlayers.containsKey(name))
			return null;

		Object entity = null;
		try {
			entity = createEntity(name, uuid);

			// The NetworkManager has no real socket. Every declared field of exactly type Queue
			// gets an EmptyQueue, and each field's accessibility flag is restored afterward.
			Object networkManager = Utils.getMCClass("NetworkManager").getConstructor(boolean.class).newInstance(false);
			// Swap Queue fields of the NetworkManager for empty queues
			{
				for (Field f : networkManager.getClass().getDeclaredFields()) {
					if (f.getType().equals(Queue.class)) {
						boolean oldAc = f.isAccessible();
						f.setAccessible(true);
						f.set(networkManager, new EmptyQueue());
						f.setAccessible(oldAc);
					}
				}
			}

			Object server = Utils.getMCClass("MinecraftServer").getMethod("getServer").invoke(null);
			// The PlayerConnection is created only for its side effect of linking the connection
			// to the entity; the returned object is discarded.
			Utils.getMCClass("PlayerConnection").getConstructor(Utils.getMCClass("MinecraftServer"), networkManager.getClass(),
					entity.getClass()).newInstance(server, networkManager, entity);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		if (entity == null)
			return null;

		fakePlayers.put(name, entity);
		super.add(entity);
		// The shown ping is random: Math.random()*295+5 lies in [5, 300) and truncates to 5..299.
		broadcastPacket(Utils.createPacket("PlayOutPlayerInfo", name, true, (int) (Math.random() * 295 + 5)));

		final PlayerJoinEvent e = new PlayerJoinEvent(toPlayer(entity), "§e" + name + " joined the game.");
		Bukkit.getPluginManager().callEvent(e);
		String join = e.getJoinMessage();
		// The join message is sent only if no event handler has cleared it.
		if (join != null && !join.isEmpty())
			sendChat(join, Bukkit.getOnlinePlayers());

		return entity;
	}

	public final void removeAllFake() {
		// Unlike removeFake, this fires no quit events; it only removes tab entries and list
		// entries.
		for (String key : (Set<String>) fakePlayers.keySet()) {
			broadcastPacket(Utils.createPacket("PlayOutPlayerInfo", key, false, 999));
			super.remove(fakePlayers.get(key));
		}

		fakePlayers.clear();
	}

	protected static Player toPlayer(Object entity) {
		try {
			// A new CraftPlayer wrapper is created on each call, and null is returned if that
			// fails.
			return (Player) Utils.getCBClass("entity.CraftPlayer").getConstructor(Utils.getCBClass("CraftServer"), Utils.getMCClass("EntityPlayer"))
					.newInstance(Bukkit.getServer(), entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final boolean removeFake(String username) {
		Object entity;
		if ((entity = fakePlayers.remove(username)) == null)
			return false;
		// The quit event fires while the entity is still in the list, and the entity is removed
		// from the list last.
		broadcastPacket(Utils.createPacket("PlayOutPlayerInfo", username, false, 999));

		final PlayerQuitEvent e = new PlayerQuitEvent(toPlayer(entity), "§e" + username + " left the game.");
		Bukkit.getPluginManager().callEvent(e);
		String quit = e.getQuitMessage();
		if (quit != null && !quit.isEmpty())
			sendChat(quit, Bukkit.getOnlinePlayers());

		super.remove(entity);
		return true;
	}

	public final void hidePlayer(Player p) {
		Object entity = Utils.getEntityHandle(p);
		// Only players currently in the list can be hidden. The remove packet is sent after the
		// player moves to vanished, so the hidden player also receives it.
		if (!super.contains(entity))
			return;
		// remember the player so it can be shown again
		vanished.put(p.getUniqueId(), p);
		super.remove(entity);
		broadcastPacket(Utils.createPacket("PlayOutPlayerInfo", p.getName(), false, 9999));
	}

	@Override
	public final boolean add(Object o) {
		if (Utils.getMCClass("EntityPlayer").isInstance(o)) {
			Player p = toPlayer(o);
			// A hidden player who joins again under the same UUID is not added. The stored wrapper
			// is replaced and the add is reported as done, so the player stays hidden.
			if (vanished.containsKey(p.getUniqueId())) {
				// hidden players are kept out of the list
				vanished.put(p.getUniqueId(), p);
				return true;
			}
		}

		return super.add(o);
	}

	public final void sendToVanished(Object packet) {
		Utils.sendPacket(packet, (Player[]) vanished.values().toArray(new Player[0]));
	}

	private static void sendChat(String chat, Player ...players) {
		try {
			Object[] components = (Object[]) Utils.getCBClass("util.CraftChatMessage").getMethod("fromString", String.class).invoke(null, chat);
			Method send = Utils.getMCClass("EntityPlayer").getMethod("sendMessage", Utils.getMCClass("IChatBaseComponent"));
			for (Player p:players) {
				for (Object c : components) {
					send.invoke(Utils.getEntityHandle(p), c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void sendChatToVanished(String chat) {
		sendChat(chat, (Player[]) vanished.values().toArray(new Player[0]));
	}

	private void broadcastPacket(Object packet) {
		for (Object o : this) {
			Utils.sendPacket(o, packet);
		}

		sendToVanished(packet);
	}

	public final void showPlayer(final Player p) {
		if (!vanished.containsKey(p.getUniqueId()))
			return;
		Object entity = Utils.getEntityHandle(p);
		// super.add is needed here: the overridden add would swallow the entity, because its UUID
		// is still in vanished at this point.
		super.add(entity);
		vanished.remove(p.getUniqueId());
		int ping;
		try {
			ping = entity.getClass().getField("ping").getInt(entity);
			broadcastPacket(Utils.createPacket("PlayOutPlayerInfo", p.getName(), true, ping));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public final Player getPlayer(final String name) {
		return toPlayer(fakePlayers.get(name));
	}

	@Override
	public final Object[] toArray() {
		Object[] list = super.toArray();
		// Frame 2 is toArray's caller, since frame 0 is getStackTrace and frame 1 is toArray.
		// Example: 3 entries and a count of 10 gives 7 placeholders. A count of 1 cuts the array
		// down to the first entry.
		if (Thread.currentThread().getStackTrace()[2].getClassName().endsWith(".PacketStatusListener")) {
			// Server list ping: resize to the reported count and fill with the placeholder
			final int userCount = ChgUsers.instance.getUserCount();
			int len = list.length;
			list = Arrays.copyOf(list, userCount);
			for (int i = len; i < userCount; i++)
				list[i] = placeholderEntity;
			return list;
		}
		return list;
	}

	public final int rawSize() {
		return super.size();
	}

	/**
	 * The final field is set through reflection once it is made accessible.
	 */
	private static synchronized void replaceUsersField(Object playerList, FakePlayerList other) {
		try {
			Field field = Utils.getMCClass("PlayerList").getField("players");
			field.setAccessible(true);
			field.set(playerList, other);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * An already installed list is reused, so enabling the plugin again does not wrap the list a
	 * second time.
	 */
	protected static FakePlayerList install() {
		try {
			Server s = Bukkit.getServer();
			Object nms = s.getClass().getMethod("getHandle").invoke(s);
			Object listObj = nms.getClass().getField("players").get(nms);
			if (listObj instanceof FakePlayerList) {
				return (FakePlayerList) listObj;
			} else {
				FakePlayerList newList = new FakePlayerList((List) listObj);
				replaceUsersField(nms, newList);
				return newList;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}

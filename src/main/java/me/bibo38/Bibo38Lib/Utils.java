package me.bibo38.Bibo38Lib;

import java.lang.reflect.Constructor;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Reflection helpers for the running CraftBukkit version. A reflection failure is rethrown
 * unchecked.
 */
public final class Utils {

	/**
	 * Takes a UUID with or without dashes; null when the text is none.
	 */
	public static UUID getUUID(String text) {
		try {
			return UUID.fromString(text.replaceFirst("^(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{12})$", "$1-$2-$3-$4-$5"));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The version part of the server's package, such as v1_7_R4.
	 */
	private static String version() {
		String pkg = Bukkit.getServer().getClass().getPackage().getName();
		return pkg.substring(pkg.lastIndexOf('.') + 1);
	}

	private static Class<?> forName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Class<?> getMCClass(String name) {
		return forName("net.minecraft.server." + version() + "." + name);
	}

	public static Class<?> getCBClass(String name) {
		return forName("org.bukkit.craftbukkit." + version() + "." + name);
	}

	public static Object getEntityHandle(Player player) {
		try {
			return player.getClass().getMethod("getHandle").invoke(player);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A new Packet + name, through the constructor that takes these args.
	 */
	public static Object createPacket(String name, Object... args) {
		for (Constructor<?> c : getMCClass("Packet" + name).getConstructors()) {
			if (c.getParameterCount() == args.length) {
				try {
					return c.newInstance(args);
				} catch (IllegalArgumentException e) {
					// another constructor takes these args
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalArgumentException("No constructor of Packet" + name + " takes these arguments");
	}

	public static void sendPacket(Object entityPlayer, Object packet) {
		try {
			Object connection = entityPlayer.getClass().getField("playerConnection").get(entityPlayer);
			connection.getClass().getMethod("sendPacket", getMCClass("Packet")).invoke(connection, packet);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void sendPacket(Object packet, Player... players) {
		for (Player p : players)
			sendPacket(getEntityHandle(p), packet);
	}
}

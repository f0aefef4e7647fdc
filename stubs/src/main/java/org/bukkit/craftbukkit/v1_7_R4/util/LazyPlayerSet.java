/* Stand-in for the CraftBukkit 1.7 class reached by reflection: only what ChgUsers uses. */
package org.bukkit.craftbukkit.v1_7_R4.util;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** The online players, taken only when the set is first read. */
public class LazyPlayerSet extends AbstractSet<Player> {
	private Set<Player> players;

	public boolean isLazy() {
		return players == null;
	}

	private Set<Player> players() {
		if (players == null)
			players = new HashSet<>(Arrays.asList(Bukkit.getOnlinePlayers()));
		return players;
	}

	@Override
	public Iterator<Player> iterator() {
		return players().iterator();
	}

	@Override
	public int size() {
		return players().size();
	}
}

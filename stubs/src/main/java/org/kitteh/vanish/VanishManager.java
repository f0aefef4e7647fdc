/* Stand-in for VanishNoPacket's manager: only what ChgUsers uses, and the console's vanish. */
package org.kitteh.vanish;

import java.util.HashSet;
import java.util.Set;

public class VanishManager {
	private final Set<String> vanished = new HashSet<>();

	public int numVanished() {
		return vanished.size();
	}

	/** Vanishes the named player, or shows them again when vanished. */
	public boolean toggleVanish(String name) {
		return vanished.add(name) || !vanished.remove(name);
	}
}

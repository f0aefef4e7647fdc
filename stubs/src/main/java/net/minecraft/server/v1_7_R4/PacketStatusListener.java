/* Stand-in for the Minecraft 1.7 server class reached by reflection: only what ChgUsers uses. */
package net.minecraft.server.v1_7_R4;

import java.util.ArrayList;
import java.util.List;

public class PacketStatusListener {
	/** Answers a server-list ping with the number and the names of the listed players. */
	public static String ping(PlayerList playerList) {
		Object[] players = playerList.players.toArray();
		List<String> names = new ArrayList<>();
		for (Object player : players)
			names.add(((EntityPlayer) player).getName());
		return "Ping: " + players.length + " online " + names;
	}
}

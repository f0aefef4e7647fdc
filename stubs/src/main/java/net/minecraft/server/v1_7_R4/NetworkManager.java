/* Stand-in for the Minecraft 1.7 server class reached by reflection: only what ChgUsers uses. */
package net.minecraft.server.v1_7_R4;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NetworkManager {
	/** What is sent through this connection. */
	private final Queue sent = new ConcurrentLinkedQueue();

	public NetworkManager(boolean client) {
	}

	boolean send(Object message) {
		return sent.add(message);
	}
}

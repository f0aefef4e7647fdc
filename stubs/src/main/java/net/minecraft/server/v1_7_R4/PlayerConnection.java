/* Stand-in for the Minecraft 1.7 server class reached by reflection: only what ChgUsers uses. */
package net.minecraft.server.v1_7_R4;

public class PlayerConnection {
	private final NetworkManager networkManager;
	private final EntityPlayer player;

	public PlayerConnection(MinecraftServer server, NetworkManager networkManager, EntityPlayer player) {
		this.networkManager = networkManager;
		this.player = player;
		player.playerConnection = this;
	}

	public void sendPacket(Packet packet) {
		send(packet);
	}

	/** Prints on the console what the connection keeps, with the player's name. */
	void send(Object message) {
		if (networkManager.send(message))
			System.out.println(player.getName() + " <- " + message);
	}
}

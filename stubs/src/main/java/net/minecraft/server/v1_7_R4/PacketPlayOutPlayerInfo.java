/* Stand-in for the Minecraft 1.7 server class reached by reflection: only what ChgUsers uses. */
package net.minecraft.server.v1_7_R4;

public class PacketPlayOutPlayerInfo extends Packet {
	private final String text;

	public PacketPlayOutPlayerInfo(String name, boolean online, int ping) {
		text = "PlayerInfo " + name + (online ? " online, ping " + ping : " gone");
	}

	@Override
	public String toString() {
		return text;
	}
}

/* Stand-in for the Minecraft 1.7 server class reached by reflection: only what ChgUsers uses. */
package net.minecraft.server.v1_7_R4;

public class WorldServer extends World {
}

// Stand-in for Minecraft 1.8.9's net.minecraft.server.integrated.IntegratedServer (see README, stubs/).
package net.minecraft.server.integrated;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {

    public IntegratedServer(String worldName) {
        super(worldName);
    }
}

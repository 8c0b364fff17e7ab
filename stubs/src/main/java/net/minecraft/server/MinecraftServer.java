// Stand-in for Minecraft 1.8.9's net.minecraft.server.MinecraftServer (see README, stubs/).
package net.minecraft.server;

public abstract class MinecraftServer {

    private final String worldName;

    protected MinecraftServer(String worldName) {
        this.worldName = worldName;
    }

    public String func_71221_J() {
        return worldName;
    }
}

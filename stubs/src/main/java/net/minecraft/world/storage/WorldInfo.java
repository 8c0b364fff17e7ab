// Stand-in for Minecraft 1.8.9's net.minecraft.world.storage.WorldInfo (see README, stubs/).
package net.minecraft.world.storage;

public class WorldInfo {

    private long totalTime;
    private long worldTime;

    public long func_82573_f() {
        return totalTime;
    }

    public long func_76073_f() {
        return worldTime;
    }

    public void func_76068_b(long time) {
        this.worldTime = time;
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.world.chunk.Chunk (see README, stubs/).
package net.minecraft.world.chunk;

import net.minecraft.world.World;

public class Chunk {

    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    /**
     * Empty here; Minecraft's version marks the chunk as modified so that it is saved.
     */
    public void func_76630_e() {
    }
}

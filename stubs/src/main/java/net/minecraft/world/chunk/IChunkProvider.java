// Stand-in for Minecraft 1.8.9's net.minecraft.world.chunk.IChunkProvider (see README, stubs/).
package net.minecraft.world.chunk;

public interface IChunkProvider {

    boolean func_73149_a(int x, int z);
}

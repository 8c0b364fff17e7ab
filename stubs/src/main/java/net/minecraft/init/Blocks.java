// Stand-in for Minecraft 1.8.9's net.minecraft.init.Blocks (see README, stubs/).
package net.minecraft.init;

import net.minecraft.block.Block;

public class Blocks {

    public static final Block field_150350_a = Block.func_149729_e(0);
    public static final Block field_150475_bE = Block.func_149729_e(133);
    public static final Block field_150403_cj = Block.func_149729_e(174);
}

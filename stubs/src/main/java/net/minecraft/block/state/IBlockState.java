// Stand-in for Minecraft 1.8.9's net.minecraft.block.state.IBlockState (see README, stubs/).
package net.minecraft.block.state;

import net.minecraft.block.Block;

public interface IBlockState {

    /**
     * Only the block getter is here; the game's interface also reads and changes properties.
     */
    Block func_177230_c();
}

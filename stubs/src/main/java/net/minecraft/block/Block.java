// Stand-in for Minecraft 1.8.9's net.minecraft.block.Block (see README, stubs/).
package net.minecraft.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.state.IBlockState;

public class Block {

    private static final Map<Integer, Block> BLOCKS_BY_ID = new HashMap<Integer, Block>();

    static {
        // Only ids 0, 133 and 174 exist in this stub, unlike the game, which registers every
        // block.
        register(0, new Block());
        register(133, new Block());
        register(174, new Block());
    }

    private int id;
    /** One state per metadata value (0..15), as the game's block states map to metadata. */
    private final IBlockState[] states = new IBlockState[16];

    private static void register(int id, Block block) {
        block.id = id;
        for (int meta = 0; meta < 16; meta++) {
            // Each metadata value gets its own state here, whereas most game blocks map every
            // metadata value to their default state.
            block.states[meta] = new State(block, meta);
        }
        BLOCKS_BY_ID.put(id, block);
    }

    /** Unknown ids give air, as the game's defaulted block registry does. */
    public static Block func_149729_e(int id) {
        Block block = BLOCKS_BY_ID.get(id);
        return block != null ? block : BLOCKS_BY_ID.get(0);
    }

    public static int func_149682_b(Block block) {
        return block == null ? -1 : block.id;
    }

    /** The game's state id: block id in the low 12 bits, metadata above them. */
    public static int func_176210_f(IBlockState state) {
        State s = (State) state;
        return s.block.id + (s.meta << 12);
    }

    public static IBlockState func_176220_d(int stateId) {
        return func_149729_e(stateId & 4095).states[stateId >> 12 & 15];
    }

    /** The state sent over the network as (block id << 4 | metadata); null for an unknown block id. */
    public static IBlockState stateFromNetworkId(int networkId) {
        Block block = BLOCKS_BY_ID.get(networkId >> 4);
        return block == null ? null : block.states[networkId & 15];
    }

    /** The network id (block id << 4 | metadata) of a state. */
    public static int networkIdOf(IBlockState state) {
        State s = (State) state;
        return s.block.id << 4 | s.meta;
    }

    public IBlockState func_176223_P() {
        return states[0];
    }

    private static final class State implements IBlockState {

        private final Block block;
        private final int meta;

        State(Block block, int meta) {
            this.block = block;
            this.meta = meta;
        }

        @Override
        public Block func_177230_c() {
            return block;
        }
    }
}

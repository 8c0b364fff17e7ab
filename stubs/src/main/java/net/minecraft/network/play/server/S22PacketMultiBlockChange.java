// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S22PacketMultiBlockChange (see README, stubs/).
package net.minecraft.network.play.server;

import java.io.IOException;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.BlockPos;

/**
 * Wire format: chunk x, chunk z (ints), a VarInt count, then per block a short (x << 12 | z << 8 | y
 * within the chunk) and the VarInt block state id (block id << 4 | metadata).
 */
public class S22PacketMultiBlockChange implements Packet<INetHandlerPlayClient> {

    private int chunkX;
    private int chunkZ;
    private BlockUpdateData[] changedBlocks = new BlockUpdateData[0];

    @Override
    public void func_148837_a(PacketBuffer buf) throws IOException {
        chunkX = buf.readInt();
        chunkZ = buf.readInt();
        changedBlocks = new BlockUpdateData[buf.func_150792_a()];
        for (int i = 0; i < changedBlocks.length; i++) {
            changedBlocks[i] = new BlockUpdateData(buf.readShort(), Block.stateFromNetworkId(buf.func_150792_a()));
        }
    }

    @Override
    public void func_148840_b(PacketBuffer buf) throws IOException {
        buf.writeInt(chunkX);
        buf.writeInt(chunkZ);
        buf.func_150787_b(changedBlocks.length);
        for (BlockUpdateData data : changedBlocks) {
            buf.writeShort(data.chunkPosCrammed);
            buf.func_150787_b(Block.networkIdOf(data.blockState));
        }
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147287_a(this);
    }

    public BlockUpdateData[] func_179844_a() {
        return changedBlocks;
    }

    public class BlockUpdateData {

        private final short chunkPosCrammed;
        private final IBlockState blockState;

        public BlockUpdateData(short chunkPosCrammed, IBlockState blockState) {
            this.chunkPosCrammed = chunkPosCrammed;
            this.blockState = blockState;
        }

        public BlockPos func_180090_a() {
            return new BlockPos(chunkX * 16 + (chunkPosCrammed >> 12 & 15), chunkPosCrammed & 255, chunkZ * 16 + (chunkPosCrammed >> 8 & 15));
        }

        public IBlockState func_180088_c() {
            return blockState;
        }
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S23PacketBlockChange (see README, stubs/).
package net.minecraft.network.play.server;

import java.io.IOException;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.BlockPos;

/** Wire format: the block position (packed long), then the VarInt block state id (block id << 4 | metadata). */
public class S23PacketBlockChange implements Packet<INetHandlerPlayClient> {

    private BlockPos blockPosition;
    public IBlockState field_148883_d;

    @Override
    public void func_148837_a(PacketBuffer buf) throws IOException {
        blockPosition = buf.func_179259_c();
        field_148883_d = Block.stateFromNetworkId(buf.func_150792_a());
    }

    @Override
    public void func_148840_b(PacketBuffer buf) throws IOException {
        buf.func_179255_a(blockPosition);
        buf.func_150787_b(Block.networkIdOf(field_148883_d));
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147234_a(this);
    }

    public BlockPos func_179827_b() {
        return blockPosition;
    }

    public IBlockState func_180728_a() {
        return field_148883_d;
    }
}

/*
 * Feeds block-change packets, encoded in the game's wire format, to the client's connection and
 * checks which emerald placements i4Helper keeps as targets. Both single and multi-block changes
 * are covered. Targets are collected only while the helper is enabled, a target that turns to air
 * leaves the set, and onI4Complete empties it. The helper's enabled flag, read from config at the
 * start, is put back in finally.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import io.netty.buffer.Unpooled;

import java.util.Collections;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.server.S22PacketMultiBlockChange;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.util.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

import org.junit.jupiter.api.Test;

/** Job H9: emerald blocks the server places become i4 targets until i4 is complete. */
class i4HelperTest {

    /**
     * Block state as the packets carry it: the block id shifted left four bits, which leaves
     * metadata 0.
     */
    private static final int EMERALD = 133 << 4;

    @Test
    void emeraldBlocksBecomeTargetsUntilI4IsComplete() throws Exception {
        // A new world: i4 is not yet complete, whatever other tests did.
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(Game.mc().field_71441_e));
        i4Helper helper = lanvelinClient.getI4Helper();
        boolean enabled = lanvelinClient.getConfig().isI4HelperEnabled();
        try {
            helper.setEnabled(false);
            receive(new S23PacketBlockChange(), blockChange(new BlockPos(64, 120, 40), EMERALD));
            // While the helper is disabled the same emerald packet adds nothing.
            assertTrue(helper.targets.isEmpty());

            helper.setEnabled(true);
            receive(new S23PacketBlockChange(), blockChange(new BlockPos(64, 120, 40), EMERALD));
            // Chunk 4, 2: (66, 121, 35) turns emerald and (64, 120, 40) turns to air.
            PacketBuffer multi = new PacketBuffer(Unpooled.buffer());
            multi.writeInt(4);
            multi.writeInt(2);
            // A varint record count follows the chunk coordinates. Each record is a short packing
            // local x in bits 12-15, local z in bits 8-11 and y in the low byte, then a state
            // varint. Chunk (4, 2) has base (64, 32), so 2, 3, 121 gives (66, 121, 35) and 0, 8,
            // 120 gives (64, 120, 40).
            multi.func_150787_b(2);
            multi.writeShort(2 << 12 | 3 << 8 | 121);
            multi.func_150787_b(EMERALD);
            multi.writeShort(0 << 12 | 8 << 8 | 120);
            multi.func_150787_b(0);
            receive(new S22PacketMultiBlockChange(), multi);
            assertEquals(Collections.singleton(new BlockPos(66, 121, 35)), helper.targets);

            helper.onI4Complete();
            assertTrue(helper.targets.isEmpty());
        } finally {
            helper.setEnabled(enabled);
        }
    }

    private static PacketBuffer blockChange(BlockPos pos, int state) {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.func_179255_a(pos);
        buf.func_150787_b(state);
        return buf;
    }

    /** The packet read in the game's wire format and fed from the server. */
    private static void receive(Packet<?> packet, PacketBuffer buf) throws Exception {
        // The packet decodes itself from the buffer before being handed to the connection, as if
        // it came off the wire.
        packet.func_148837_a(buf);
        Game.mc().func_147114_u().func_147298_b().receive(packet);
    }
}

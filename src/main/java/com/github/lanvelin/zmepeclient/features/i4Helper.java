package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.lanvelinClient;
import com.github.lanvelin.zmepeclient.utils.Utils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.init.Blocks;
import net.minecraft.network.play.server.S22PacketMultiBlockChange;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.util.BlockPos;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Shows where to aim for i4/4th dev: the blocks the server turns into emerald blocks are the
 * device's targets. Block changes arrive on the network thread, hence the concurrent set.
 */
public class i4Helper {

    private static i4Helper instance;

    final Set<BlockPos> targets = Collections.newSetFromMap(new ConcurrentHashMap<BlockPos, Boolean>());
    private volatile boolean enabled;
    private volatile boolean i4Complete = false;

    private i4Helper() {
        this.enabled = lanvelinClient.getConfig().isI4HelperEnabled();
    }

    public static i4Helper getInstance() {
        if (instance == null) {
            instance = new i4Helper();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            targets.clear();
        }
    }

    public void onI4Complete() {
        i4Complete = true;
        targets.clear();
    }

    public void onPacketBlockChange(S23PacketBlockChange packet) {
        updateTarget(packet.func_179827_b(), packet.func_180728_a());
    }

    public void onPacketMultiBlockChange(S22PacketMultiBlockChange packet) {
        for (S22PacketMultiBlockChange.BlockUpdateData data : packet.func_179844_a()) {
            updateTarget(data.func_180090_a(), data.func_180088_c());
        }
    }

    private void updateTarget(BlockPos pos, IBlockState state) {
        if (!enabled || i4Complete) {
            return;
        }
        if (state.func_177230_c() == Blocks.field_150475_bE) {
            targets.add(pos);
        } else {
            targets.remove(pos);
        }
    }

    /**
     * A new world is a new run, so i4 starts again as not complete.
     */
    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        i4Complete = false;
        targets.clear();
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!enabled) {
            return;
        }
        // Utils.trace takes world coordinates; the world pass draws relative to the viewer.
        RenderManager viewer = Minecraft.func_71410_x().func_175598_ae();
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b((float) -viewer.field_78730_l, (float) -viewer.field_78731_m, (float) -viewer.field_78728_n);
        for (BlockPos pos : targets) {
            Utils.trace(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, 0.0f, 1.0f, 0.0f, 1.0f, 2.0f, event.partialTicks);
        }
        GlStateManager.func_179121_F();
    }
}

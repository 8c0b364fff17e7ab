/*
 * While enabled, removes the night vision effect from the player on each client tick and holds
 * field_74333_Y at 1.0 on both client and render ticks. Every 20 client ticks it also calls
 * func_76630_e on each loaded chunk within 8 chunks of the player and marks a 128-block cube
 * around them for re-rendering. setEnabled saves the prior field_74333_Y when switching on,
 * restores it when switching off, and writes the setting to lanvelinClient.config. loadFromConfig
 * sets the flag directly, so none of those side effects run.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraft.potion.Potion;
import net.minecraft.world.World;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class NVFBDisabler {

    /**
     * Set by every constructor call and created lazily by getInstance, so the last instance
     * constructed is the one returned.
     */
    private static NVFBDisabler instance;
    private boolean enabled = false;
    private int tickCounter = 0;
    // The player's own gamma, put back when the feature is switched off.
    private float previousGamma = Minecraft.func_71410_x().field_71474_y.field_74333_Y;

    public NVFBDisabler() {
        instance = this;
    }

    public static NVFBDisabler getInstance() {
        if (instance == null) {
            instance = new NVFBDisabler();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        // Acts only on real transitions, so a second setEnabled(true) cannot overwrite the saved
        // value with the forced 1.0.
        if (enabled && !this.enabled) {
            previousGamma = Minecraft.func_71410_x().field_71474_y.field_74333_Y;
        } else if (!enabled && this.enabled) {
            Minecraft.func_71410_x().field_71474_y.field_74333_Y = previousGamma;
        }
        this.enabled = enabled;
        lanvelinClient.config.setDisableNightVisionEnabled(enabled);
        if (enabled) {
            // Refreshes at once instead of waiting for the next 20-tick cycle.
            forceLightingUpdate();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * LOWEST priority runs this after the other handlers of the tick event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!enabled) return;

        Minecraft mc = Minecraft.func_71410_x();
        // Skipped when there is no player or world, for example in menus.
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        // Remove night vision
        if (mc.field_71439_g.func_70644_a(Potion.field_76439_r)) {
            mc.field_71439_g.func_82170_o(Potion.field_76439_r.field_76415_H);
        }

        // Set gamma to max every tick
        if (mc.field_71474_y.field_74333_Y != 1.0F) {
            mc.field_71474_y.field_74333_Y = 1.0F;
        }

        // Force lighting update periodically
        tickCounter++;
        // Counts only ticks that reach this point, that is, while enabled and in a world.
        if (tickCounter >= 20) { // Every 1 second
            tickCounter = 0;
            forceLightingUpdate();
        }
    }

    private void forceLightingUpdate() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;

        World world = mc.field_71441_e;

        // Force chunk refresh
        int playerX = (int) mc.field_71439_g.field_70165_t;
        int playerY = (int) mc.field_71439_g.field_70163_u;
        int playerZ = (int) mc.field_71439_g.field_70161_v;

        // Update lighting in area around player
        int range = 8;
        for (int x = -range; x <= range; x++) {
            for (int z = -range; z <= range; z++) {
                int chunkX = (playerX >> 4) + x;
                int chunkZ = (playerZ >> 4) + z;

                // Only chunks the provider reports as present are touched.
                if (world.func_72863_F().func_73149_a(chunkX, chunkZ)) {
                    world.func_72964_e(chunkX, chunkZ).func_76630_e();
                }
            }
        }

        // Mark area for re-render
        mc.field_71438_f.func_147585_a(
                playerX - 64, playerY - 64, playerZ - 64,
                playerX + 64, playerY + 64, playerZ + 64
        );
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onFogDensity(EntityViewRenderEvent.FogDensity event) {
        if (!enabled) return;
        // Fog density is left unchanged
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRenderTick(TickEvent.RenderTickEvent event) {
        // Render ticks can come between client ticks, so the value is forced back to 1.0 there as
        // well.
        if (!enabled) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71474_y.field_74333_Y != 1.0F) {
            mc.field_71474_y.field_74333_Y = 1.0F;
        }
    }

    public void loadFromConfig(ConfigManager config) {
        // Assigns the field without going through setEnabled, so previousGamma keeps the value
        // read at construction and no lighting update runs.
        this.enabled = config.isDisableNightVisionEnabled();
    }

    public void saveToConfig(ConfigManager config) {
        config.setDisableNightVisionEnabled(enabled);
    }
}

/*
 * Holds the sprint key down while auto-sprint is enabled in the config, by setting the bound key's
 * pressed state on every client tick event.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class AutoSprint {

    private Minecraft mc = Minecraft.func_71410_x();
    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        boolean enabled = lanvelinClient.getConfig().isAutoSprintEnabled();
        // Runs in both tick phases.
        if (!enabled) return;
        // enabled is always true at this point, so this line only ever sets the key to pressed.
        KeyBinding.func_74510_a(mc.field_71474_y.field_151444_V.func_151463_i(), enabled);
    }
}

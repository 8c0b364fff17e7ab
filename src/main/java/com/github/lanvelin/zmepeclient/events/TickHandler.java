package com.github.lanvelin.zmepeclient.events;

import com.github.lanvelin.zmepeclient.gui.RewrittenClickGui;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Opens the settings screen on the tick after /zmepeclient or /zc, because the chat screen closes
 * itself after running the command.
 */
public class TickHandler {

    public static boolean openGuiNextTick = false;

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !openGuiNextTick) {
            return;
        }
        openGuiNextTick = false;
        Minecraft.func_71410_x().func_147108_a(new RewrittenClickGui());
    }

    /**
     * Hotbar Scroll Disabler: a cancelled wheel turn leaves the selected hotbar slot as it is.
     */
    @SubscribeEvent
    public void onMouse(MouseEvent event) {
        if (event.dwheel != 0 && lanvelinClient.getConfig().isHotbarScrollDisabled()) {
            event.setCanceled(true);
        }
    }
}

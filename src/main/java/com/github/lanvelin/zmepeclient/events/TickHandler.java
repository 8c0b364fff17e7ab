package com.github.lanvelin.zmepeclient.events;

import com.github.lanvelin.zmepeclient.features.ESCBlocker;
import com.github.lanvelin.zmepeclient.gui.RewrittenClickGui;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;

/**
 * Opens the settings screen on the tick after /zmepeclient or /zc, because the chat screen closes
 * itself after running the command. Also holds the game hooks that have no feature class: the
 * hotbar scroll disabler, the /wd Escape block and the world-unload event.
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

    /**
     * /wd: while ESCBlocker holds, Escape neither closes the open screen nor opens the pause menu.
     */
    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        boolean escape = Keyboard.getEventKey() == Keyboard.KEY_ESCAPE && Keyboard.getEventKeyState();
        if (escape && (event.gui == null || event.gui instanceof GuiIngameMenu) && ESCBlocker.shouldBlockEsc()) {
            event.setCanceled(true);
        }
    }

    /**
     * The chest profit tracker saves and resets on the mod's own world-unload event.
     */
    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        MinecraftForge.EVENT_BUS.post(new WorldUnloadEvent());
    }
}

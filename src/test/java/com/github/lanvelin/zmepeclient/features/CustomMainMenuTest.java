/*
 * Leaves the world twice through the pause menu. The first time the custom menu is off, to see the
 * game's own main menu; the second time it is on. It then clicks each of the custom menu's four
 * buttons and checks which screen class opens. field_71441_e and field_71439_g are put back after
 * leaving, and again in finally.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiOptions;
import net.minecraft.client.gui.GuiSelectWorld;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraftforge.fml.client.GuiModList;

import org.junit.jupiter.api.Test;

/**
 * Job G3: while on, the main menu the game opens on leaving the world (Escape, then Disconnect at
 * y 164..183 of the 427x240 pause menu) is the custom one (rows from y 110 every 24, 200 wide at
 * x 113; Options at x 108..206 on the fourth row), whose buttons open the game's screens.
 */
class CustomMainMenuTest {

    @Test
    void theMainMenuIsReplacedWhileOnAndItsButtonsOpenTheGamesScreens() {
        Minecraft mc = Game.mc();
        ConfigManager config = lanvelinClient.getConfig();
        boolean old = config.isCustomMainMenuEnabled();
        WorldClient world = mc.field_71441_e;
        EntityPlayerSP player = mc.field_71439_g;
        // The first three clicks sit at x 213, inside 113..313, and 10 below the row tops 110, 134
        // and 158. Options is clicked at x 150, inside 108..206, on the fourth row at 182 + 10.
        String[] clicks = {"click 213 120", "click 213 144", "click 213 168", "click 150 192"};
        Class<?>[] opened = {GuiSelectWorld.class, GuiMultiplayer.class, GuiModList.class, GuiOptions.class};
        try {
            config.setCustomMainMenuEnabled(false);
            mc.func_147108_a(null);
            Game.run("key 1");
            // x 213 is the middle of the 427-wide screen, and y 170 falls in Disconnect's 164..183
            // band.
            Game.run("click 213 170");
            assertEquals(GuiMainMenu.class, mc.field_71462_r.getClass());
            // Both are restored so the second leave starts from a world again.
            mc.field_71441_e = world;
            mc.field_71439_g = player;
            mc.func_147108_a(null);
            config.setCustomMainMenuEnabled(true);
            Game.run("key 1");
            Game.run("click 213 170");
            for (int i = 0; i < clicks.length; i++) {
                // Checked before every click, because the reset at the end of each pass must bring
                // the custom menu back.
                assertEquals(CustomMainMenu.class, mc.field_71462_r.getClass());
                Game.run(clicks[i]);
                assertEquals(opened[i], mc.field_71462_r.getClass());
                // With no world, the game's main menu is the screen in place of none.
                mc.func_147108_a(null);
            }
        } finally {
            // The flag, world, player and screen are all put back even if an assertion fails.
            config.setCustomMainMenuEnabled(old);
            mc.field_71441_e = world;
            mc.field_71439_g = player;
            mc.func_147108_a(null);
        }
    }
}

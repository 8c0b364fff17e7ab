package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiOptions;
import net.minecraft.client.gui.GuiSelectWorld;
import net.minecraftforge.fml.client.GuiModList;

import org.junit.jupiter.api.Test;

/**
 * Job G3: while on, the game's main menu opens as the custom one (427x240: rows from y 110 every
 * 24, 200 wide at x 113; Options at x 108..206 on the fourth row), whose buttons open the game's screens.
 */
class CustomMainMenuTest {

    @Test
    void theMainMenuIsReplacedWhileOnAndItsButtonsOpenTheGamesScreens() {
        ConfigManager config = lanvelinClient.getConfig();
        boolean old = config.isCustomMainMenuEnabled();
        config.setCustomMainMenuEnabled(false);
        Game.mc().func_147108_a(new GuiMainMenu());
        assertEquals(GuiMainMenu.class, Game.mc().field_71462_r.getClass());
        config.setCustomMainMenuEnabled(true);
        String[] clicks = {"click 213 120", "click 213 144", "click 213 168", "click 150 192"};
        Class<?>[] opened = {GuiSelectWorld.class, GuiMultiplayer.class, GuiModList.class, GuiOptions.class};
        try {
            for (int i = 0; i < clicks.length; i++) {
                Game.mc().func_147108_a(new GuiMainMenu());
                assertEquals(CustomMainMenu.class, Game.mc().field_71462_r.getClass());
                Game.run(clicks[i]);
                assertEquals(opened[i], Game.mc().field_71462_r.getClass());
            }
        } finally {
            config.setCustomMainMenuEnabled(old);
            Game.mc().func_147108_a(null);
        }
    }
}

/*
 * Covers four things routed through TickHandler. These are /zc opening the settings screen a tick
 * later, /wd blocking Escape for a time, the hotbar scroll disabler, and a world unload writing
 * chest data. Every test starts after func_147108_a(null) and Game.clear(). Each one restores in
 * finally any config flag it changes.
 */
package com.github.lanvelin.zmepeclient.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.features.ESCBlocker;
import com.github.lanvelin.zmepeclient.gui.RewrittenClickGui;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.io.File;

import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs C1 (/zc), C2 (/wd), A30 (hotbar scroll disabler) and the world unload, joined in TickHandler. */
class TickHandlerTest {

    @BeforeEach
    void inGame() {
        Game.mc().func_147108_a(null);
        Game.clear();
    }

    @Test
    void zcOpensTheSettingsScreenOnTheNextTick() {
        Game.run("say /zc");
        // Right after the command the screen is not there yet; it appears only on the following
        // tick.
        assertFalse(Game.mc().field_71462_r instanceof RewrittenClickGui);
        Game.run("tick");
        assertTrue(Game.mc().field_71462_r instanceof RewrittenClickGui);
    }

    @Test
    void wdBlocksEscapeForItsWindow() {
        ConfigManager config = lanvelinClient.getConfig();
        boolean enabled = config.isEscBlockerEnabled();
        config.set("features.escBlocker.enabled", true);
        try {
            Game.run("say /wd");
            // The /wd command is still sent on to the server, not swallowed by the client.
            assertTrue(Game.sent().contains("/wd"));
            Game.run("key 1");
            assertEquals(null, Game.mc().field_71462_r, "Escape opened the pause menu");
            // During the window, Escape must also leave an open screen in place.
            Game.mc().func_147108_a(new GuiChat(""));
            Game.run("key 1");
            assertTrue(Game.mc().field_71462_r instanceof GuiChat, "Escape closed the screen");

            // Waits for the blocking window to run out rather than sleeping for a fixed time.
            Game.await(() -> !ESCBlocker.isBlocking());
            Game.run("key 1");
            // The chat screen is still open, so the first Escape closes it and the second opens
            // the pause menu.
            Game.run("key 1");
            assertTrue(Game.mc().field_71462_r instanceof GuiIngameMenu);
        } finally {
            config.set("features.escBlocker.enabled", enabled);
        }
    }

    @Test
    void theScrollDisablerCancelsAWheelTurnOnlyWhileOn() {
        ConfigManager config = lanvelinClient.getConfig();
        boolean disabled = config.isHotbarScrollDisabled();
        InventoryPlayer inventory = Game.mc().field_71439_g.field_71071_by;
        // Slot 4 is selected so that one turn of the wheel shows as slot 3.
        inventory.field_70461_c = 4;
        try {
            config.set("hotbarScrollDisabled", true);
            // While the disabler is on, a scroll of 120 leaves the slot at 4.
            Game.mc().scroll(120);
            assertEquals(4, inventory.field_70461_c);
            config.set("hotbarScrollDisabled", false);
            Game.mc().scroll(120);
            // With the disabler off, the same scroll of 120 moves the selection from 4 to 3.
            assertEquals(3, inventory.field_70461_c);
        } finally {
            config.set("hotbarScrollDisabled", disabled);
        }
    }

    @Test
    void aWorldUnloadSavesTheChestTracker() {
        File data = new File(Game.mc().field_71412_D, "config/zmepeclient/chestdata.dat");
        // The file is deleted first, so its presence afterwards can only come from the unload
        // handler.
        data.delete();
        // The unload event is posted straight on the Forge event bus with the current world.
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(Game.mc().field_71441_e));
        assertTrue(data.exists());
    }
}

/*
 * Renders the inventory HUD through the harness and reads the draw log it returns. One test puts
 * stacks in a main slot and a hotbar slot and finds their counts at the expected positions. The
 * other checks that func_147702_a is false after edit mode is entered, rendered and left. The
 * slots and settings the first test changes are reset in finally.
 */
package com.github.lanvelin.zmepeclient.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Job H1: the inventory HUD at 10,10 shows the count of a main slot and, below the rows, of a hotbar slot; leaving its edit mode ends the blur. */
class InventoryHUDTest {

    @Test
    void stackCountsShowInTheirSlots() {
        InventoryPlayer inventory = Game.mc().field_71439_g.field_71071_by;
        ConfigManager config = lanvelinClient.getConfig();
        // The hotbar setting is saved first because the test forces it on and must put it back.
        boolean hotbar = config.getBoolean("inventoryHUD.showHotbar", true);
        config.set("inventoryHUD.enabled", true);
        config.set("inventoryHUD.showHotbar", true);
        config.set("inventoryHUD.x", 10);
        config.set("inventoryHUD.y", 10);
        config.set("inventoryHUD.scale", 1.0f);
        lanvelinClient.getInventoryHUD().reloadFromConfig();
        // Slot 9 is the first main-inventory slot, drawn in the top row. Slot 0 is a hotbar slot,
        // drawn below the rows.
        inventory.func_70299_a(9, new ItemStack(Item.func_150899_d(386), 5));
        inventory.func_70299_a(0, new ItemStack(Item.func_150899_d(397), 3));
        try {
            // Counts are drawn at 0.8 scale at the slot's bottom right: 10 + 16 - 4 = 22 -> 27.
            String frame = Game.render();
            assertTrue(frame.contains("[draw] 27,23 5"), frame);
            // The hotbar count sits at y 96, well below the main row's 23, which shows the hotbar
            // is drawn beneath the main rows rather than above them.
            assertTrue(frame.contains("[draw] 27,96 3"), frame);
        } finally {
            inventory.func_70299_a(9, null);
            inventory.func_70299_a(0, null);
            config.set("inventoryHUD.enabled", false);
            config.set("inventoryHUD.showHotbar", hotbar);
        }
    }

    @Test
    void leavingEditModeStopsItsBlur() {
        ConfigManager config = lanvelinClient.getConfig();
        config.set("inventoryHUD.enabled", true);
        lanvelinClient.getInventoryHUD().enterEditMode();
        Game.render();
        lanvelinClient.getInventoryHUD().exitEditMode();
        config.set("inventoryHUD.enabled", false);
        assertFalse(Game.mc().field_71460_t.func_147702_a());
    }
}

/*
 * Puts two Terminators in hotbar slots 2 and 3, with Duplex V only in the first one's lore. It
 * checks that a rendered frame draws exactly one dot, at slot 2. Both slots are emptied and the
 * feature switched off in finally.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

import org.junit.jupiter.api.Test;

/** Job H4: a red dot over the hotbar slot of a Terminator with Duplex V, none over one without. */
class DuplexDotTest {

    @Test
    void onlyTheDuplexTerminatorGetsADot() {
        InventoryPlayer inventory = Game.mc().field_71439_g.field_71071_by;
        lanvelinClient.getConfig().set("features.duplexDot.enabled", true);
        inventory.func_70299_a(2, terminator("§9§d§lDuplex V§9, Power VI"));
        inventory.func_70299_a(3, terminator("§9Power VI"));
        try {
            // Slot 2 of the hotbar on the 427x240 scaled screen: 213 - 91 + 40 + 8 - 5, 240 - 16 - 7.
            String frame = Game.render();
            // 40 is two slots of 20 each, so the same dot over slot 3 would be drawn at x 185.
            assertTrue(frame.contains("[draw] 165,217 §c●"), frame);
            // Splitting on the dot with limit -1 keeps trailing empty pieces, so pieces minus one
            // counts the dots drawn.
            assertEquals(1, frame.split("●", -1).length - 1, frame);
        } finally {
            inventory.func_70299_a(2, null);
            inventory.func_70299_a(3, null);
            lanvelinClient.getConfig().set("features.duplexDot.enabled", false);
        }
    }

    private static ItemStack terminator(String loreLine) {
        ItemStack bow = new ItemStack(Item.func_150899_d(276));
        // Only ExtraAttributes.id makes the bow a Terminator; the lore line alone decides whether
        // it has Duplex.
        bow.func_179543_a("ExtraAttributes", true).func_74782_a("id", new NBTTagString("TERMINATOR"));
        NBTTagList lore = new NBTTagList();
        lore.func_74742_a(new NBTTagString(loreLine));
        bow.func_179543_a("display", true).func_74782_a("Lore", lore);
        return bow;
    }
}

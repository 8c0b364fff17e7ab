/*
 * Checks that getPrice gives 0 for an id the bazaar data lacks, then plays a whole Diamond Chest
 * reward through DungeonChestProfitTracker. The sidebar is set to the Dungeon Hub, and a chest
 * screen is opened holding an item with that unknown id and an Open Reward Chest button whose lore
 * states its coin cost. The client is then ticked and the rewards line is sent. The tracker's
 * breakdown is taken before and compared after.
 */
package com.github.lanvelin.zmepeclient.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.features.DungeonChestProfitTracker;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job H6's prices: an id the bazaar does not know prices at 0, which the chest tracker counts as no value. */
class ShitYouNeedMoneyForUtilsTest {

    @BeforeEach
    void boot() {
        Game.clear();
    }

    @Test
    void anUnknownProductPricesAtZeroAndTheTrackerCountsNoValue() {
        assertEquals(0, ShitYouNeedMoneyForUtils.getPrice("NOT_A_PRODUCT"));
        DungeonChestProfitTracker tracker = lanvelinClient.getDungeonChestProfitTracker();
        // Totals carry over from other tests, so only the change from this snapshot is checked,
        // not absolute values.
        DungeonChestProfitTracker.ItemBreakdown before = tracker.getItemBreakdown();

        Minecraft mc = Game.mc();
        Game.run("sidebar SKYBLOCK|Dungeon Hub");
        InventoryBasic chest = new InventoryBasic("Diamond Chest", true, 54);
        chest.func_70299_a(11, item("Mystery Relic", "NOT_A_PRODUCT"));
        chest.func_70299_a(31, item("Open Reward Chest", null, "Cost", "100,000 Coins"));
        mc.func_147108_a(new GuiChest(mc.field_71439_g.field_71071_by, chest));
        Game.run("tick 3");
        Game.run("chat &6&lDIAMOND CHEST REWARDS");
        mc.func_147108_a(null);
        Game.run("sidebar SKYBLOCK");

        DungeonChestProfitTracker.ItemBreakdown after = tracker.getItemBreakdown();
        assertEquals(before.totalRuns + 1, after.totalRuns);
        // Profit drops by exactly the 100,000 cost: the relic's 0 price adds nothing, and an item
        // worth 0 is not listed at all.
        assertEquals(before.totalProfit - 100000, after.totalProfit);
        assertFalse(after.items.containsKey("Mystery Relic"));
    }

    /**
     * Makes a renamed item with the given lore lines and, for a non-null id, an ExtraAttributes id
     * tag; the button is built with id null, so it carries no id for the tracker to price.
     */
    private static ItemStack item(String name, String id, String... lore) {
        ItemStack stack = new ItemStack(Item.func_150899_d(276)).func_151001_c(name);
        NBTTagList lines = new NBTTagList();
        for (String line : lore) {
            lines.func_74742_a(new NBTTagString(line));
        }
        stack.func_77978_p().func_74775_l("display").func_74782_a("Lore", lines);
        if (id != null) {
            NBTTagCompound extra = new NBTTagCompound();
            extra.func_74782_a("id", new NBTTagString(id));
            stack.func_77978_p().func_74782_a("ExtraAttributes", extra);
        }
        return stack;
    }
}

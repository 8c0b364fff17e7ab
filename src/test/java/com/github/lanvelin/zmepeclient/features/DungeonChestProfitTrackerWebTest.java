/*
 * Resets the profit tracker and waits for RECOMBOBULATOR_3000 to have a bazaar price. It then
 * opens a Diamond Chest holding that item, with a 100,000-coin cost in the open button's lore, and
 * sends the rewards line. Finally it checks that /dp lists the item's value and the profit after
 * cost. /dp reset and an empty sidebar run in finally.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.utils.ShitYouNeedMoneyForUtils;

import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/** Job H6 with the bazaar prices the web stand-in serves (src/test/resources/web). */
class DungeonChestProfitTrackerWebTest {

    @Test
    void aChestRewardIsValuedAtItsServedBazaarPrice() {
        Game.run("say /dp reset");
        // Prices load off the test thread, and the value lines checked below need a price above
        // zero.
        Game.await(() -> ShitYouNeedMoneyForUtils.getPrice("RECOMBOBULATOR_3000") > 0);
        Game.run("sidebar SKYBLOCK|The Catacombs (F7)");
        try {
            InventoryBasic chest = new InventoryBasic("Diamond Chest", true, 54);
            ItemStack reward = new ItemStack(Item.func_150899_d(397)).func_151001_c("\u00a76Recombobulator 3000");
            // The item is recognised by ExtraAttributes.id, not by its display name.
            reward.func_179543_a("ExtraAttributes", true).func_74782_a("id", new NBTTagString("RECOMBOBULATOR_3000"));
            chest.func_70299_a(9, reward);
            ItemStack open = new ItemStack(Item.func_150899_d(397)).func_151001_c("\u00a7aOpen Reward Chest");
            NBTTagList lore = new NBTTagList();
            // The chest's cost is read from this lore line on the item in slot 31.
            lore.func_74742_a(new NBTTagString("\u00a76100,000 Coins"));
            open.func_179543_a("display", true).func_74782_a("Lore", lore);
            chest.func_70299_a(31, open);
            Game.mc().func_147108_a(new GuiChest(Game.mc().field_71439_g.field_71071_by, chest));
            // Ticks while the chest is open, before the rewards line arrives and the screen is
            // closed.
            Game.run("tick 3");
            Game.run("chat &6&lDIAMOND CHEST REWARDS");
            Game.mc().func_147108_a(null);

            Game.clear();
            Game.run("say /dp");
            assertTrue(Game.saw("1x Recombobulator 3000 6.0M"), Game.chat().toString());
            // Profit is value minus cost: a price of about 6.0M less 100,000 gives 5.9M.
            assertTrue(Game.saw("Total Profit: 5.9M coins"), Game.chat().toString());
        } finally {
            Game.run("say /dp reset");
            Game.run("sidebar ");
        }
    }
}

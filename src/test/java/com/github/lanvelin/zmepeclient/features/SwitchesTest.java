/*
 * One test per feature, each switching it off and on through the shared config and checking what
 * it does in each state. The checks cover chat sent to the server, text drawn on a chest screen,
 * whether a falling block joins the world, and whether RuneManager builds a rune. Each test
 * switches its settings back off at the end.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.features.Runes.RuneManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Collections;

import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

/** The settings screen's master switches: each feature does its work only while its switch is on. */
class SwitchesTest {

    /**
     * The client's config, which every test here changes and puts back.
     */
    private final ConfigManager config = lanvelinClient.getConfig();

    /** Job A2. */
    @Test
    void autokickKicksOnlyWhileOn() {
        config.set("autokick.recentlyKicked.enabled", true);
        // Recently-kicked tracking stays on through both halves, so only the autokick switch
        // differs between them.
        config.set("autokick.enabled", false);
        Game.clear();
        Game.run("chat Kicky has been removed from the party.");
        Game.run("chat Kicky joined the party.");
        assertEquals(Collections.emptyList(), Game.sent());
        config.set("autokick.enabled", true);
        Game.run("chat Kicky has been removed from the party.");
        Game.run("chat Kicky joined the party.");
        assertEquals(Collections.singletonList("/p kick Kicky"), Game.sent());
        // A second message follows the kick later; waiting for it keeps it out of the next test's
        // Game.sent().
        Game.await(() -> Game.sent().size() == 2);
        config.set("autokick.enabled", false);
        config.set("autokick.recentlyKicked.enabled", false);
    }

    /** Job H5. */
    @Test
    void commHighlightDrawsOnlyWhileOn() {
        InventoryBasic chest = new InventoryBasic("Commissions", true, 27);
        ItemStack book = new ItemStack(Item.func_150899_d(386));
        NBTTagList lore = new NBTTagList();
        lore.func_74742_a(new NBTTagString("Commission #1"));
        lore.func_74742_a(new NBTTagString("Progress 45%"));
        // The lore sits under display.Lore in the stack's tag, and its 45% is the text the
        // highlight must draw.
        book.func_179543_a("display", true).func_74782_a("Lore", lore);
        chest.func_70299_a(0, book);
        Game.mc().func_147108_a(new GuiChest(Game.mc().field_71439_g.field_71071_by, chest));
        config.set("features.commHighlight.enabled", false);
        // Game.render() draws the open chest screen each time, so the two calls differ only by the
        // switch.
        assertFalse(Game.render().contains(" 45%"));
        config.set("features.commHighlight.enabled", true);
        assertTrue(Game.render().contains(" 45%"));
        config.set("features.commHighlight.enabled", false);
        Game.mc().func_147108_a(null);
    }

    /** Job C9. */
    @Test
    void prankCommandsRunOnlyWhileOn() throws InterruptedException {
        config.set("features.troll.enabled", false);
        Game.clear();
        Game.run("say /fakegivepc Foo");
        assertEquals(Collections.emptyList(), Game.sent());
        config.set("features.troll.enabled", true);
        Game.run("say /fakegivepc Foo");
        // Only the first line is sent at once; the other three follow on a timer, making four
        // after the wait.
        assertTrue(Game.sent().get(0).startsWith("/pc [lanvelinClient] Trying to give "), Game.sent().toString());
        // The staged lines follow within 5.3 s; they are awaited so they reach no later test.
        Thread.sleep(5600);
        assertEquals(4, Game.sent().size());
        config.set("features.troll.enabled", false);
    }

    /** Job A22. */
    @Test
    void fallingBlocksAreHiddenOnlyWhileOn() {
        World world = Game.mc().field_71441_e;
        config.set("features.bloomShit.hideFallingBlocks", false);
        EntityFallingBlock shown = new EntityFallingBlock(world);
        // func_72838_d returns whether the entity was added; only this block, spawned while hiding
        // is off, goes in, and it is removed at the end.
        assertTrue(world.func_72838_d(shown));
        config.set("features.bloomShit.hideFallingBlocks", true);
        assertFalse(world.func_72838_d(new EntityFallingBlock(world)));
        config.set("features.bloomShit.hideFallingBlocks", false);
        world.func_72900_e(shown);
    }

    /** Job A19: the runes built at start, as init builds them. */
    @Test
    void runesStartOnlyWithTheMasterSwitchOn() {
        config.set("features.runes.spellbound.enabled", true);
        config.set("features.runes.enabled", false);
        // The constructor reads the master switch: with it off, no rune is built even though
        // spellbound's own switch is on.
        RuneManager runes = new RuneManager(config);
        assertNull(runes.getSpellboundRune());
        runes.cleanup();
        config.set("features.runes.enabled", true);
        runes = new RuneManager(config);
        assertNotNull(runes.getSpellboundRune());
        runes.cleanup();
        config.set("features.runes.enabled", false);
        config.set("features.runes.spellbound.enabled", false);
    }
}

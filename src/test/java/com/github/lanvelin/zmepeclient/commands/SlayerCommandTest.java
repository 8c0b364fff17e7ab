/*
 * Drives a slayer kill through entities and chat, then checks that /zcpb shows the recorded
 * personal best for zombie tier 4 and, after /zcpb reset, reports that none is found.
 */
package com.github.lanvelin.zmepeclient.commands;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

/** Job C6: /zcpb shows the best the slayer tracker recorded for a boss and tier, and resets it. */
class SlayerCommandTest {

    @Test
    void aRecordedKillIsShownThenReset() throws InterruptedException {
        Game.clear();
        lanvelinClient.getConfig().set("slayers.enabled", true);
        Game.run("tick 20");
        World world = Game.mc().field_71441_e;
        // The tag names this player, through func_70005_c_, as the spawner. The boss stand beside
        // it carries the tier IV name that the command later looks up with zombie 4.
        EntityArmorStand tag = Game.stand("Spawned by: " + Game.mc().field_71439_g.func_70005_c_(), 0);
        EntityArmorStand boss = Game.stand("\u00a7c\u2620 \u00a7bRevenant Horror IV \u00a7a500M\u00a7c\u2764", 0);
        Game.run("tick 3");
        // A kill counts from one second after the boss and its tag are seen.
        Thread.sleep(1100);
        world.func_72900_e(tag);
        world.func_72900_e(boss);
        Game.run("chat   &a&lSLAYER QUEST COMPLETE!");
        assertTrue(Game.saw("Kill Time: "), Game.chat().toString());
        // zombie 4 is looked up as Rev T4, which matches the Revenant Horror IV stand spawned
        // above.
        Game.run("say /zcpb zombie 4");
        assertTrue(Game.saw("Personal Best: Rev T4"), Game.chat().toString());
        Game.run("say /zcpb reset zombie 4");
        Game.clear();
        Game.run("say /zcpb zombie 4");
        assertTrue(Game.saw("No personal best found for Rev T4"), Game.chat().toString());
        // The tracker is switched off again and ticked, so later tests in the same game start with
        // it disabled.
        lanvelinClient.getConfig().set("slayers.enabled", false);
        Game.run("tick 20");
    }
}

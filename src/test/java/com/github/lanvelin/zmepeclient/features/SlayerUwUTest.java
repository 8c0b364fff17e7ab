/*
 * Three tests drive the slayer tracker through sidebar lines, chat and armour stands. The first
 * reads a level line and waits for the bosses-needed summary. The second places the player's own
 * boss and its Spawned by tag next to another player's higher-tier boss, removes the player's
 * stands after a second, and checks the kill is timed and logged as T4. The third reads the tier
 * straight from ScoreboardReader.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;
import com.github.lanvelin.zmepeclient.utils.ScoreboardReader;

import java.util.List;

import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

/**
 * Job A11: the slayer tracker's level summary counts bosses with the Aatrox buff when it is on;
 * a run times the player's own boss, not another player's nearby; its tier is read below the
 * quest line.
 */
class SlayerUwUTest {

    @Test
    void theAatroxBuffOptionCountsBossesAtOneAndAQuarterTheXp() {
        Game.clear();
        ConfigManager config = lanvelinClient.getConfig();
        config.set("slayers.enabled", true);
        config.set("slayers.hideMessages", true);
        config.set("slayers.forceAatroxBuff", true);
        Game.run("tick 20");
        Game.run("sidebar SKYBLOCK|Slayer Quest|Revenant Horror IV");
        Game.run("chat   Zombie Slayer LVL 5 - Next LVL in 600 XP!");
        // The summary comes after the chat line, so the test waits for it before checking its
        // wording.
        Game.await(() -> Game.saw("Need "));
        // 600 XP is one T4 boss at 625 XP with the buff, two at 500 XP without.
        assertTrue(Game.saw("Need 1 T4 boss to reach"), Game.chat().toString());
        config.set("slayers.enabled", false);
        config.set("slayers.hideMessages", false);
        config.set("slayers.forceAatroxBuff", false);
        Game.run("tick 20");
        Game.run("sidebar SKYBLOCK");
    }

    @Test
    void anotherPlayersBossNearbyGivesNeitherTheTierNorHoldsOffTheKill() throws InterruptedException {
        Game.clear();
        lanvelinClient.getConfig().set("slayers.enabled", true);
        Game.run("tick 20");
        Game.run("sidebar SKYBLOCK");
        World world = Game.mc().field_71441_e;
        // The other player's boss gets 20 where the player's tag and boss get 0, and it is tier V,
        // so a wrong match would show in the logged tier.
        EntityArmorStand other = Game.stand("\u2620 Revenant Horror V 10M\u2764", 20);
        EntityArmorStand tag = Game.stand("Spawned by: " + Game.mc().field_71439_g.func_70005_c_(), 0);
        EntityArmorStand boss = Game.stand("\u2620 Revenant Horror IV 500M\u2764", 0);
        Game.run("tick 3");
        Thread.sleep(1100);
        world.func_72900_e(tag);
        world.func_72900_e(boss);
        // The other boss is still present during these ticks, so the kill must be seen while it
        // lingers.
        Game.run("tick 3");
        world.func_72900_e(other);
        assertTrue(Game.saw("Kill Time: "), Game.chat().toString());
        Game.run("say /zcpb recent");
        List<String> chat = Game.chat();
        assertTrue(chat.get(chat.size() - 1).contains("Rev T4"), chat.toString());
        // Clears the Rev T4 record this test made.
        Game.run("say /zcpb reset zombie 4");
        lanvelinClient.getConfig().set("slayers.enabled", false);
        Game.run("tick 20");
    }

    @Test
    void theTierIsReadFromTheLineShownBelowSlayerQuest() {
        Game.run("sidebar SKYBLOCK|Slayer Quest|Revenant Horror IV|Slay the boss!");
        // The tier comes from the line right after Slayer Quest, here IV, even with another line
        // below it.
        assertEquals(4, ScoreboardReader.getInstance().getSlayerTier("slayer_uwu"));
        Game.run("sidebar SKYBLOCK");
    }
}

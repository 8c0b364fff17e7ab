package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;
import com.github.lanvelin.zmepeclient.utils.ScoreboardReader;

import org.junit.jupiter.api.Test;

/** Job A11: the slayer tracker's level summary counts bosses with the Aatrox buff when it is on; its tier is read below the quest line. */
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
    void theTierIsReadFromTheLineShownBelowSlayerQuest() {
        Game.run("sidebar SKYBLOCK|Slayer Quest|Revenant Horror IV|Slay the boss!");
        assertEquals(4, ScoreboardReader.getInstance().getSlayerTier("slayer_uwu"));
        Game.run("sidebar SKYBLOCK");
    }
}

/*
 * Puts the client in a dungeon through the sidebar, feeds the teleport chat line and checks the
 * party-chat command built from the message template, with ${name} replaced by the teleport
 * target.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;
import com.github.lanvelin.zmepeclient.utils.ScoreboardReader;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/** Job A8: a leap in a dungeon, as the sidebar shows it, sends the leap message with the player's name in party chat. */
class LeapMessageTest {

    @Test
    void theDefaultMessageNamesThePlayer() {
        Game.clear();
        ConfigManager config = lanvelinClient.getConfig();
        config.set("features.leapMessage.enabled", true);
        config.set("features.leapMessage.message", "[ZC] Leaped To ${name}");
        // Clears any dungeon state left by earlier tests, so only the sidebar below decides it.
        ScoreboardReader.getInstance().resetDungeonStatus();
        Game.run("sidebar &e&lSKYBLOCK|&7The Catacombs &7(F7)|&fTime Elapsed: &a01m 12s");
        Game.run("chat &dYou have teleported to &aFoo&d!");
        assertEquals(Collections.singletonList("/pc [ZC] Leaped To Foo"), Game.sent());
        config.set("features.leapMessage.enabled", false);
        // A bare sidebar takes the client back out of the dungeon for the tests that follow.
        Game.run("sidebar SKYBLOCK");
    }
}

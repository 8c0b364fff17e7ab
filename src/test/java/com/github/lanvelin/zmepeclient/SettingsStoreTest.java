/*
 * Checks that settings changed through lanvelinClient.getConfig take effect in a feature built at
 * start. With anti-bot on and a minimum rank of 1, a party invite from a player shown without a
 * rank is hidden. With anti-bot off, the same invite reaches chat.
 */
package com.github.lanvelin.zmepeclient;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs S1, S2: one settings store; a switch set as the settings screen sets it works at once. */
class SettingsStoreTest {

    @Test
    void aSwitchSetThroughGetConfigReachesAFeatureBuiltAtStart() {
        Game.clear();
        lanvelinClient.getConfig().set("features.antiBot.minRank", 1);
        lanvelinClient.getConfig().set("features.antiBot.enabled", true);
        // Anti-bot (ChatUtils, built in init) hides an invite from a player below the minimum rank.
        Game.run("chat Botty has invited you to join their party!");
        assertFalse(Game.saw("Botty has invited you"));
        lanvelinClient.getConfig().set("features.antiBot.enabled", false);
        Game.run("chat Botty has invited you to join their party!");
        assertTrue(Game.saw("Botty has invited you"));
    }
}

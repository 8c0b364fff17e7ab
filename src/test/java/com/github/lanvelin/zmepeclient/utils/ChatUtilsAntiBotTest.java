/*
 * Feeds three coloured chat lines to the client with the anti-bot filter on and minRank 3, then
 * compares the whole chat log. Only the MVP+ invite may remain, with its colour codes gone, so the
 * VIP invite and the dash line right after it must both be hidden.
 */
package com.github.lanvelin.zmepeclient.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/** Job A14: a party invite from below the lowest wanted rank is hidden with its dash line; one from above it shows. */
class ChatUtilsAntiBotTest {

    @Test
    void aColouredLowRankInviteIsHiddenWithItsDashLineAndAnMvpPlusInviteShows() {
        // Clearing first means Game.chat() holds only the lines this test produces.
        Game.clear();
        ConfigManager config = lanvelinClient.getConfig();
        config.set("features.antiBot.enabled", true);
        config.set("features.antiBot.minRank", 3);
        try {
            Game.run("chat &a[VIP] &aBot1 &ehas invited you to join their party!");
            Game.run("chat &9&m-----------------------------");
            Game.run("chat &b[MVP&c+&b] Good &ehas invited you to join their party!");
            assertEquals(Collections.singletonList("[MVP+] Good has invited you to join their party!"), Game.chat());
        } finally {
            config.set("features.antiBot.enabled", false);
        }
    }
}

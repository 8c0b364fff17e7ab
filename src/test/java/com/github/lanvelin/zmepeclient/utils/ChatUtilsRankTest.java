/*
 * Sends a removal line and then a join line for the same player shown behind a coloured MVP+ rank,
 * with autokick and its recently-kicked option on, and waits until two commands have gone out. One
 * of them must be /p kick with the bare name, so the name has to be read without its rank in both
 * lines for the join to match the earlier removal.
 */
package com.github.lanvelin.zmepeclient.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import org.junit.jupiter.api.Test;

/** Jobs A2, A3: names in party lines are taken without the rank before them. */
class ChatUtilsRankTest {

    @Test
    void aRankedPlayerKickedBeforeIsKickedAgainOnJoining() {
        Game.clear();
        ConfigManager config = lanvelinClient.getConfig();
        config.set("autokick.enabled", true);
        config.set("autokick.recentlyKicked.enabled", true);
        try {
            Game.run("chat &b[MVP&c+&b] Rankedfoo &ehas been removed from the party.");
            Game.run("chat &b[MVP&c+&b] Rankedfoo &ejoined the party.");
            Game.await(() -> Game.sent().size() == 2);
            assertTrue(Game.sent().contains("/p kick Rankedfoo"), Game.sent().toString());
        } finally {
            config.set("autokick.enabled", false);
            config.set("autokick.recentlyKicked.enabled", false);
        }
    }
}

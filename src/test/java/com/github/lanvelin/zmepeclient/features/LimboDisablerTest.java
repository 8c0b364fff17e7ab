/*
 * Sends /limbo and /lobby with the disabler on, then /limbo again with it off, and checks that
 * only the first /limbo is held back from the server.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Job A9: while on, /limbo never reaches the server; other commands do, and /limbo again once it is off. */
class LimboDisablerTest {

    @Test
    void limboIsDroppedOnlyWhileOn() {
        Game.clear();
        lanvelinClient.getConfig().set("features.limboDisabler.enabled", true);
        // A tick after each switch change lets the client run once under the new setting before
        // any command is sent.
        Game.run("tick");
        Game.run("say /limbo");
        Game.run("say /lobby");
        lanvelinClient.getConfig().set("features.limboDisabler.enabled", false);
        Game.run("tick");
        Game.run("say /limbo");
        assertEquals(Arrays.asList("/lobby", "/limbo"), Game.sent());
    }
}

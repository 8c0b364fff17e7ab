/*
 * Checks /kick with manual autokick off and then on. When off, it only prints a notice and sends
 * nothing. When on, it sends three lines in a fixed order, and the test waits for all three
 * because they arrive from the mod's own threads. The setting is switched back off at the end.
 */
package com.github.lanvelin.zmepeclient.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/** Job C5: /kick kicks the player from the party with a message, only while manual autokick is on. */
class KickCommandTest {

    @Test
    void kickSendsTheKickAndItsMessageOnlyWhileOn() {
        Game.clear();
        Game.run("say /kick Foo");
        assertTrue(Game.saw("Manual autokick is disabled!"));
        assertEquals(Collections.emptyList(), Game.sent());
        lanvelinClient.getConfig().set("autokick.manual.enabled", true);
        Game.run("say /kick Foo");
        Game.await(() -> Game.sent().size() == 3);
        assertEquals(Arrays.asList("/pc !ptme", "/p kick Foo", "/pc Foo has been kicked for being a CHEATER!"), Game.sent());
        lanvelinClient.getConfig().set("autokick.manual.enabled", false);
    }
}

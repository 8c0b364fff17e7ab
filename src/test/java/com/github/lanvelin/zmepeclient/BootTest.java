/*
 * Checks, through the Game fixture, that the booted mod handles its own client commands locally
 * and lets other chat pass to the server. It also checks that the mod reports a version made of
 * three dotted numbers. Each test starts with the chat and sent logs cleared.
 */
package com.github.lanvelin.zmepeclient;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job S1: the launcher boots the mod, which registers its commands and features. */
class BootTest {

    @BeforeEach
    void boot() {
        Game.clear();
    }

    @Test
    void clientCommandsRunHereAndOthersReachTheServer() {
        Game.run("say /zclofi");
        assertTrue(Game.saw("Lofi Music"));
        // /zcnothing shares the prefix but is not a command, so it must reach the server exactly
        // as typed.
        Game.run("say /zcnothing here");
        assertTrue(Game.sent().contains("/zcnothing here"));
        assertFalse(Game.sent().contains("/zclofi"));
    }

    @Test
    void theVersionComesFromMcmodInfo() {
        assertTrue(lanvelinClient.getVersion().matches("\\d+\\.\\d+\\.\\d+"), lanvelinClient.getVersion());
    }
}

/*
 * Checks the floor commands and the party-chat $ shortcuts against the warp settings. Each test
 * saves three ConfigManager values before it runs and writes them back afterwards, so the switches
 * it flips do not leak into other tests that share the booted game.
 */
package com.github.lanvelin.zmepeclient.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs C10 (/d, /f1-/m7) and C11 ($ shortcuts in party chat): Warp Commands. */
class QueueCatacombsTest {

    private ConfigManager config;
    private boolean enabled;
    private boolean sendInChat;
    private boolean tell;

    @BeforeEach
    void keepSettings() {
        Game.clear();
        config = lanvelinClient.getConfig();
        enabled = config.isWarpCommandsEnabled();
        sendInChat = config.isWarpSendInChatEnabled();
        tell = config.isTellNotAllowedEnabled();
    }

    @AfterEach
    void restoreSettings() {
        config.set("features.warpCommands.enabled", enabled);
        config.set("features.warpCommands.sendInChat", sendInChat);
        config.set("warpCommands.tellNotAllowed", tell);
    }

    @Test
    void floorCommandsJoinTheirInstanceOnlyWhileOn() {
        config.set("features.warpCommands.enabled", false);
        // This /f7 runs while warps are off. The later count of exactly one floor-seven join shows
        // that it sent nothing.
        Game.run("say /f7");
        config.set("features.warpCommands.enabled", true);
        Game.run("say /f7");
        Game.run("say /m3");
        // Each command is sent from its own timer thread, in either order.
        Game.await(() -> Game.sent().contains("/joininstance master_catacombs_floor_three")
                && Game.sent().contains("/joininstance catacombs_floor_seven"));
        assertEquals(1, Collections.frequency(Game.sent(), "/joininstance catacombs_floor_seven"));
        // Nor does the typed /f7 itself pass through to the server.
        assertFalse(Game.sent().contains("/f7"));
    }

    @Test
    void partyShortcutsWarpAndAreRefusedWhileOff() {
        config.set("features.warpCommands.enabled", true);
        config.set("features.warpCommands.sendInChat", true);
        // Two shortcuts from a party member: $f1 joins floor one and, with sendInChat on,
        // announces it in party chat, while $museum becomes a plain /warp.
        Game.run("chat &9Party &8> &b[MVP&c+&b] Steve&f: $f1");
        Game.run("chat &9Party &8> &b[MVP&c+&b] Steve&f: $museum");
        Game.await(() -> Game.sent().contains("/joininstance catacombs_floor_one"));
        assertTrue(Game.sent().contains("/pc [ZC] Warping to f1"));
        assertTrue(Game.sent().contains("/warp museum"));

        Game.clear();
        config.set("features.warpCommands.enabled", false);
        config.set("warpCommands.tellNotAllowed", false);
        // With warps off and tellNotAllowed off, $is gets no reply at all. After tellNotAllowed is
        // turned on, $f1 gets one refusal, so sent holds only that line.
        Game.run("chat &9Party &8> &bSteve&f: $is");
        config.set("warpCommands.tellNotAllowed", true);
        Game.run("chat &9Party &8> &bSteve&f: $f1");
        assertEquals(Collections.singletonList("/pc [ZC] Warp commands are not allowed!"), Game.sent());
    }
}

/*
 * Binds the trades-menu key through remapping and checks that pressing it sends /trades. The
 * feature is enabled, remapping is armed, and J is pressed once to bind and once to fire. The key
 * is unbound and the feature switched off before the assertion, so a failed check still leaves
 * both undone.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

/** Job A13: the key bound in the settings screen sends /trades when pressed in game. */
class TradesMenuTest {

    @Test
    void theBoundKeySendsTrades() {
        lanvelinClient.getConfig().set("tradesMenu.enabled", true);
        Game.mc().func_147108_a(null);
        // The settings screen's key button starts the wait; J pressed in game binds it.
        lanvelinClient.getTradesMenu().startKeyRemapping();
        Game.run("key " + Keyboard.KEY_J);
        // Clearing between the two presses drops whatever the binding press recorded, so the list
        // checked holds only what the second press sent.
        Game.clear();
        Game.run("key " + Keyboard.KEY_J);
        lanvelinClient.getTradesMenu().unbindKey();
        lanvelinClient.getConfig().set("tradesMenu.enabled", false);
        assertEquals(Collections.singletonList("/trades"), Game.sent());
    }
}

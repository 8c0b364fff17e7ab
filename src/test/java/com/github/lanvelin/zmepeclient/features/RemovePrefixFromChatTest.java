/*
 * With the feature on, sends two chat lines that start with [lanvelinClient], one with a space
 * after it and one without, and expects both to reach the server as the bare text.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Job A15: outgoing chat loses a leading [lanvelinClient] prefix, with or without the space. */
class RemovePrefixFromChatTest {

    @Test
    void theWholePrefixIsRemoved() {
        Game.clear();
        lanvelinClient.getConfig().set("features.removePrefixFromChat.enabled", true);
        // A tick runs under the new setting before any chat is sent.
        Game.run("tick");
        Game.run("say [lanvelinClient] hi");
        Game.run("say [lanvelinClient]there");
        assertEquals(Arrays.asList("hi", "there"), Game.sent());
        lanvelinClient.getConfig().set("features.removePrefixFromChat.enabled", false);
        Game.run("tick");
    }
}

/*
 * Adds a player to the shitter list by command and waits until the saved JSON holds the UUID the
 * profile lookup returns for that name. It then has the player join the party and waits for the
 * kick command. Both switches are set for the test; in finally the player is removed and the old
 * values are restored.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

/** Jobs C4 and A3 through the web stand-in's Mojang profile lookup. */
class ShitterListWebTest {

    @Test
    void anAddedPlayerIsStoredWithTheLookedUpUuidAndKickedOnJoining() throws Exception {
        Game.clear();
        ConfigManager config = lanvelinClient.getConfig();
        boolean enabled = config.getBoolean("shitterlist.enabled", false);
        boolean kick = config.getBoolean("shitterlist.throwerkick", false);
        config.set("shitterlist.enabled", true);
        config.set("shitterlist.throwerkick", true);
        try {
            Game.run("say /shitter add Griefer42 stole loot");
            // The expected UUID is Java's name-based UUID of "OfflinePlayer:" plus the name,
            // without dashes, as the lookup used here answers and the file stores it.
            String uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Griefer42".getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            Game.await(() -> saved().contains(uuid));
            assertTrue(Game.saw("Griefer42 has been added to your shitter list. Reason: stole loot"), Game.chat().toString());

            Game.run("chat Griefer42 joined the party.");
            Game.await(() -> Game.sent().contains("/p kick Griefer42"));
        } finally {
            Game.run("say /shitter remove Griefer42");
            config.set("shitterlist.enabled", enabled);
            config.set("shitterlist.throwerkick", kick);
        }
    }

    private static String saved() {
        try {
            return new String(Files.readAllBytes(Paths.get("config/lanvelinClient/shitterlist.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file reads as empty, so the await keeps polling instead of
            // failing.
            return "";
        }
    }
}

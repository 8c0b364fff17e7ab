/*
 * Places a track at the served download path, opens the settings screen with /zc, clicks the Lofi
 * Music switch and closes the screen. It then waits for the download to appear in the game folder
 * and compares it byte for byte with what was served. /zclofi must then report the feature as
 * enabled, and the finally block turns it off and deletes both files.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Job A10: the settings screen's Lofi Music switch downloads the served track into the game
 * folder (nothing plays: there is no audio device here).
 */
class LofiMusicTest {

    @Test
    void switchingItOnDownloadsTheServedTrackIntoTheGameFolder() throws Exception {
        File served = new File(System.getProperty("web.folder"), "downloads.example/assets/lofi.opus");
        File cached = new File(Game.mc().field_71412_D, "config/zmepeclient/lofi.opus");
        ConfigManager config = lanvelinClient.getConfig();
        // A cached file would satisfy the wait below without any download, so the test refuses to
        // start with one; the finally block deletes it to keep this true for the next run.
        assertFalse(cached.exists(), "a track from an earlier run: nothing to download");
        served.getParentFile().mkdirs();
        // Any valid track will do as the served file, so the bundled sound is copied in.
        try (InputStream track = getClass().getResourceAsStream("/assets/zmepeclient/sounds/pling.opus")) {
            Files.copy(track, served.toPath());
        }
        Game.clear();
        try {
            Game.run("say /zc");
            Game.run("tick");
            // The Misc category, then the switch on its fourth row (Lofi Music), then Escape.
            Game.run("click 50 115");
            Game.run("click 350 187");
            Game.run("key 1");
            Game.await(cached::exists);
            assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(cached.toPath()));
            Game.run("say /zclofi");
            assertTrue(Game.saw("Lofi Music: enabled"), Game.chat().toString());
        } finally {
            config.set("features.lofiMusic.enabled", false);
            lanvelinClient.getLofiMusic().setEnabled(false);
            served.delete();
            cached.delete();
        }
    }
}

/*
 * Runs the update check and then the install as chat commands, waiting after each for its reply to
 * appear in chat. boot empties chat and sets the static downloadUrl to null, so the install always
 * meets a missing URL, even when an earlier test found a release.
 */
package com.github.lanvelin.zmepeclient.utils;

import com.github.lanvelin.zmepeclient.Game;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs C8, A28: a failed update check (no release served) finds no update and leaves nothing to install. */
class AutoUpdateInstallerTest {

    @BeforeEach
    void boot() {
        Game.clear();
        // Nothing found by an earlier check.
        AutoUpdateInstaller.downloadUrl = null;
    }

    @Test
    void aFailedCheckFindsNoUpdateAndTheInstallRefusesANullUrl() {
        Game.run("say /zcupdate");
        Game.await(() -> seen("No updates available"));
        Game.run("say /updatezmepeclient");
        Game.await(() -> seen("Update failed: No download URL"));
    }

    /** Chat may reach the player on the next tick. */
    private static boolean seen(String text) {
        Game.run("tick");
        return Game.saw(text);
    }
}

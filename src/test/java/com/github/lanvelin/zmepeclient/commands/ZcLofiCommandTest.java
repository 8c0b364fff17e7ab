/*
 * Runs /zclofi 35 and checks that the stored music volume becomes 0.35. It then puts the old
 * volume back in both the config and the live music player.
 */
package com.github.lanvelin.zmepeclient.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import org.junit.jupiter.api.Test;

/** Job C3: /zclofi N stores the volume the settings slider and the next start read. */
class ZcLofiCommandTest {

    @Test
    void theVolumeSetIsSaved() {
        Game.mc();
        ConfigManager config = lanvelinClient.getConfig();
        // The old value is kept for restoring. 0.3 is what is read when the key is absent.
        double old = config.getDouble("features.lofiMusic.volume", 0.3);
        Game.run("say /zclofi 35");
        // What the slider and the next start read.
        assertEquals(0.35, config.getDouble("features.lofiMusic.volume", 0.3), 1e-6);
        config.set("features.lofiMusic.volume", old);
        // The live player is reset too, not only the stored value.
        lanvelinClient.getLofiMusic().setVolume((float) old);
    }
}

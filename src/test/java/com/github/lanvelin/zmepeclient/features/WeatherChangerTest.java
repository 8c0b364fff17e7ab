/*
 * Shows that a rain choice stored while the weather changer is off takes effect once its switch is
 * flipped in the settings screen. The changer is reloaded from a disabled config first. Then /zc
 * and a tick open the screen, two clicks reach the switch, and Escape closes it. The finally block
 * stores rain off, disables the changer and reloads it from config.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import org.junit.jupiter.api.Test;

/** Job A21: switching the changer on in the settings screen applies the weather stored while it was off. */
class WeatherChangerTest {

    @Test
    void switchingTheChangerOnAppliesTheStoredChoice() {
        Game.clear();
        ConfigManager config = lanvelinClient.getConfig();
        config.set("features.weatherChanger.enabled", false);
        lanvelinClient.getWeatherChanger().loadFromConfig(config);
        config.setWeatherChangerRainEnabled(true);
        Game.run("say /zc");
        Game.run("tick");
        // The World category, then the switch on its first row (Weather Changer), then Escape.
        Game.run("click 50 65");
        Game.run("click 350 55");
        Game.run("key 1");
        try {
            assertTrue(WeatherChanger.getInstance().isRainEnabled());
        } finally {
            config.setWeatherChangerRainEnabled(false);
            config.set("features.weatherChanger.enabled", false);
            lanvelinClient.getWeatherChanger().loadFromConfig(config);
        }
    }
}

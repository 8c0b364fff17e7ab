/*
 * Turns the bazaar notifier on, ticks once, and waits until getItemIdFromName turns the name cocoa
 * beens into INK_SACK:3 in the second slot of its result. That result shows the served conversions
 * were loaded and matched. Afterwards the notifier flag is put back and the static bazaarConv map
 * is emptied, since both are shared with other tests.
 */
package com.github.lanvelin.zmepeclient.utils;

import org.junit.jupiter.api.Test;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

/** Job H8's item names: the bazaar resources the web stand-in serves (src/test/resources/web). */
class UtilsWebTest {

    @Test
    void itemNamesAreMatchedAgainstTheServedBazaarConversions() {
        Game.mc();
        ConfigManager config = lanvelinClient.getConfig();
        boolean enabled = config.isBazaarNotifierEnabled();
        config.setBazaarNotifierEnabled(true);
        try {
            // The notifier's first tick while on loads the resources.
            Game.run("tick");
            Game.await(() -> Utils.getItemIdFromName("cocoa beens")[1].equals("INK_SACK:3"));
        } finally {
            config.setBazaarNotifierEnabled(enabled);
            // Back to guessed ids for other tests.
            Utils.bazaarConv.clear();
        }
    }
}

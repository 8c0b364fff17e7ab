/*
 * Sends the Wither King's fight line before and after his arming line and checks Game.render() for
 * the alert's draw entry, which appears only the second time. The sound is off for the test, and
 * both settings are restored in the finally block.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import org.junit.jupiter.api.Test;

/** Job H10: the Wither King's "I no longer wish to fight" shows the alert text only after his "You... again?". */
class RagTimerTest {

    private static final String FIGHT = "chat &4[BOSS] Wither King&r&c: I no longer wish to fight, but I know that will not stop you.";

    @Test
    void theAlertFiresOnlyOnceArmed() throws InterruptedException {
        ConfigManager config = lanvelinClient.getConfig();
        config.set("features.ragAxeAlert.enabled", true);
        config.set("features.ragAxeAlert.soundEnabled", false);
        // Drawn centred at 3x scale, after a 32 ms fade-in.
        String text = "§f" + config.getString("features.ragAxeAlert.text", "Rag");
        // The x offset is minus half the text width, and Java's division truncates toward zero: a
        // width of 21 gives -21 / 2 = -10, so the entry reads "[draw] -10,-10 " followed by the
        // text.
        String line = "[draw] " + (-Game.mc().field_71466_p.func_78256_a(text) / 2) + ",-10 " + text;
        try {
            Game.run(FIGHT);
            Thread.sleep(100);
            assertFalse(Game.render().contains(line), "not armed");
            Game.run("chat &4[BOSS] Wither King&r&c: You... again?");
            Game.run(FIGHT);
            Thread.sleep(100);
            assertTrue(Game.render().contains(line), line);
        } finally {
            config.set("features.ragAxeAlert.enabled", false);
            config.set("features.ragAxeAlert.soundEnabled", true);
        }
    }
}

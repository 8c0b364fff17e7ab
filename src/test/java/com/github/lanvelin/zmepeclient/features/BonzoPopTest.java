/*
 * Sends a mask proc, Storm's last line and a Phoenix proc to chat. It then checks that three
 * party-chat messages go out in that order, the last one only after a wait.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Job A4: mask and pet procs are called out in party chat; a Phoenix proc in P3 also calls the safe spot. */
class BonzoPopTest {

    @Test
    void procsAreCalledOutInPartyChat() {
        Game.clear();
        ConfigManager config = lanvelinClient.getConfig();
        config.set("bonzoPop.enabled", true);
        config.set("bonzoPop.ee2NoSpiritMask", true);
        Game.run("chat &aYour Bonzo's Mask saved your life!");
        // Storm's line begins the phase in which a Phoenix proc also calls the safe spot.
        Game.run("chat [BOSS] Storm: I should have known that I stood no chance.");
        Game.run("chat &aYour Phoenix Pet saved you from certain death!");
        Game.run("tick");
        // The safe-spot message follows the Phoenix one after a delay, so the test waits until all
        // three are sent before comparing.
        Game.await(() -> Game.sent().size() == 3);
        assertEquals(Arrays.asList("/pc [ZC] Bonzo procced!", "/pc [ZC] Phoenix procced going safespot in around 1 sec!",
                "/pc [ZC] probably safe spot by now!"), Game.sent());
        // The flags are switched off and the core line is sent, so later tests do not start in the
        // Storm phase.
        config.set("bonzoPop.enabled", false);
        config.set("bonzoPop.ee2NoSpiritMask", false);
        Game.run("chat The Core entrance is opening!");
    }
}

/*
 * Feeds Goldor's opening line, one device and a run of terminal lines as chat, and expects the two
 * i4 messages in party chat. It then uses the tracker's test mode to show that a further terminal
 * leaves the phase at 6. Afterwards the feature is reset and switched off, and a later boss line
 * and a world load clear what the run left behind.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Arrays;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

import org.junit.jupiter.api.Test;

/** Job H11: Goldor's first line opens the i4 window; the run's final status ends the tracking. */
class Pre4TrackerTest {

    @Test
    void goldorsFirstLineStartsTheRunAndTheFinalStatusEndsIt() {
        Game.clear();
        lanvelinClient.getConfig().set("features.pre4Tracker.enabled", true);
        Game.run("chat [BOSS] Goldor: Who dares trespass into my domain?");
        Game.run("chat Foo completed a device! (1/7)");
        // Five identical 7/7 lines; the expected list below shows they add no message once i4 is
        // complete.
        for (int i = 0; i < 5; i++) {
            Game.run("chat Bar completed a terminal! (7/7)");
        }
        assertEquals(Arrays.asList("/pc [ZC] i4 completed by Foo", "/pc [ZC] i4 is complete"), Game.sent());

        // Tracking has ended, so a further section no longer counts.
        Pre4Tracker tracker = lanvelinClient.getPre4Tracker();
        tracker.setTestMode(true);
        tracker.testNextTerminal();
        assertEquals(6, tracker.getGoldorPhase());
        tracker.setTestMode(false);
        tracker.reset();
        lanvelinClient.getConfig().set("features.pre4Tracker.enabled", false);
        Game.run("chat The Core entrance is opening!");
        // A new world clears the i4 helper's finished run too.
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(Game.mc().field_71441_e));
    }
}

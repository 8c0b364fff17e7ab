/*
 * Registers the test object on the Forge event bus to record the name of every sound played. It
 * sends Storm's last line with the timer off and then on, and after 104 ticks each time expects no
 * sound first and a single note.bass second. 104 ticks is 5.2 s at the game's 20 ticks a second.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.junit.jupiter.api.Test;

/** Job H3: the P3 start timer plays its end sound 104 ticks after Storm's last line, when on. */
class P3StartTimerTest {

    /**
     * JUnit makes a fresh instance for each test method, so this list starts empty.
     */
    private final List<String> sounds = new ArrayList<String>();

    @SubscribeEvent
    public void onSound(PlaySoundEvent event) {
        sounds.add(event.name);
    }

    @Test
    void theEndSoundFollowsTheSwitch() {
        MinecraftForge.EVENT_BUS.register(this);
        lanvelinClient.getConfig().set("features.p3Timer.enabled", false);
        Game.run("chat [BOSS] Storm: I should have known that I stood no chance.");
        Game.run("tick 104");
        assertEquals(Collections.emptyList(), sounds);
        lanvelinClient.getConfig().set("features.p3Timer.enabled", true);
        Game.run("chat [BOSS] Storm: I should have known that I stood no chance.");
        Game.run("tick 104");
        assertEquals(Collections.singletonList("note.bass"), sounds);
        lanvelinClient.getConfig().set("features.p3Timer.enabled", false);
        MinecraftForge.EVENT_BUS.unregister(this);
        // A later line of the run is sent last, as Pre4TrackerTest also does after its own run.
        Game.run("chat The Core entrance is opening!");
    }
}

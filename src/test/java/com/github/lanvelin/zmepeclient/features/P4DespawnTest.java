/*
 * Sends the Watcher's line and then the end-of-run stats line as chat. After each one it reads the
 * private active flag of the client's P4Despawn by reflection: true after the first line, false
 * after the second.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * Job H7: the outline is pure GL drawing, so the test reads the flag it draws by: set by the
 * Watcher's line, cleared by the run's extra stats line.
 */
class P4DespawnTest {

    @Test
    void theWatcherStartsTheOutlineAndTheRunsEndStopsIt() throws ReflectiveOperationException {
        Game.run("chat &c[BOSS] The Watcher&r&f: You have proven yourself. You may pass.");
        assertTrue(active());
        // Sent with its leading spaces and colour codes, as the line arrives in chat.
        Game.run("chat &a                             &6> &e&lEXTRA STATS &6<");
        assertFalse(active());
    }

    private static boolean active() throws ReflectiveOperationException {
        Field field = P4Despawn.class.getDeclaredField("active");
        field.setAccessible(true);
        return field.getBoolean(lanvelinClient.getP4Despawn());
    }
}

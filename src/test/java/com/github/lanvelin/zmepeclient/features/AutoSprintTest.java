/*
 * Checks that the sprint key reads as held after a tick with auto sprint on. It also checks that,
 * with the feature off, a press the player makes still reads as held after a tick.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.settings.KeyBinding;

import org.junit.jupiter.api.Test;

/** Job A1: auto sprint holds the sprint key while on, and leaves the player's own press alone while off. */
class AutoSprintTest {

    @Test
    void theSprintKeyIsHeldWhileOnAndLeftAloneWhileOff() {
        KeyBinding sprint = Game.mc().field_71474_y.field_151444_V;
        lanvelinClient.getConfig().set("features.autoSprint.enabled", true);
        Game.run("tick");
        // One tick with the feature on is enough for the key to read as held.
        assertTrue(sprint.func_151470_d());
        lanvelinClient.getConfig().set("features.autoSprint.enabled", false);
        // The player holds the sprint key, as the game sets it on the key's press.
        KeyBinding.func_74510_a(sprint.func_151463_i(), true);
        Game.run("tick");
        // Turning the feature off must not release a key the player is holding.
        assertTrue(sprint.func_151470_d());
        // The key is released afterwards, so later tests do not start with sprint held.
        KeyBinding.func_74510_a(sprint.func_151463_i(), false);
    }
}

/*
 * Closes any screen, turns raw mouse input on and feeds the game two mouse positions, calling the
 * helper's delta update after each. With no controller found, the helper's deltas after the second
 * move must equal the change in Mouse's own position. The previous setting is restored in the
 * finally block.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;
import com.github.lanvelin.zmepeclient.utils.RawMouseHelper;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Mouse;

/** Job A29: without JInput controllers the raw mouse helper moves by the game's own deltas. */
class RawInputTest {

    @Test
    void withoutControllersTheHelperMovesByTheGamesDeltas() {
        Minecraft mc = Game.mc();
        mc.func_147108_a(null);
        ConfigManager config = lanvelinClient.getConfig();
        boolean enabled = config.isRawMouseInputEnabled();
        config.set("features.rawMouseInput.enabled", true);
        try {
            RawMouseHelper helper = new RawMouseHelper();
            mc.mouseInput(-1, false, 0, 10, 20);
            // This first update runs at the first position, so the deltas read below come from the
            // update after the second move.
            helper.func_74374_c();
            int x = Mouse.getX();
            int y = Mouse.getY();
            mc.mouseInput(-1, false, 0, 30, 50);
            helper.func_74374_c();

            assertNull(RawInput.getMouse());
            // Guards against both sides being zero, which would pass the equality checks below
            // without any movement.
            assertNotEquals(0, helper.field_74377_a);
            assertEquals(Mouse.getX() - x, helper.field_74377_a);
            assertEquals(Mouse.getY() - y, helper.field_74375_b);
        } finally {
            config.set("features.rawMouseInput.enabled", enabled);
        }
    }
}

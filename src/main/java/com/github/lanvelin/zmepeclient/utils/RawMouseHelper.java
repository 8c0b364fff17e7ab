/*
 * When the config flag is on, reads mouse movement from a raw input Mouse device instead of the
 * superclass. It falls back to the superclass when the flag is off, no device is found, or a poll
 * fails. The device is cached and looked up again through RawInput after ten poll failures in a
 * row. The overridden func_74372_a and func_74373_b poll the cached device once more after the
 * superclass call.
 */
package com.github.lanvelin.zmepeclient.utils;

import com.github.lanvelin.zmepeclient.features.RawInput;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.java.games.input.Mouse;
import net.minecraft.util.MouseHelper;

public class RawMouseHelper extends MouseHelper {

    /**
     * Consecutive failures only; any successful poll sets the count back to 0.
     */
    private static final int POLL_FAILURE_THRESHOLD = 10;
    private int pollFailures = 0;
    private Mouse cachedMouse = null;

    @Override
    public void func_74372_a() {
        super.func_74372_a();

        if (isEnabled()) {
            pollFailures = 0;
            if (cachedMouse != null) {
                cachedMouse.poll();
            }
        }
    }

    @Override
    public void func_74374_c() {
        if (!isEnabled()) {
            super.func_74374_c();
            return;
        }

        // Lookup happens lazily; if RawInput has no mouse yet, findMouse runs once before giving
        // up for this call.
        if (cachedMouse == null) {
            cachedMouse = RawInput.getMouse();
            if (cachedMouse == null) {
                RawInput.findMouse();
                cachedMouse = RawInput.getMouse();
                if (cachedMouse == null) {
                    super.func_74374_c();
                    return;
                }
            }
        }

        if (!cachedMouse.poll()) {
            pollFailures++;
            // On the tenth straight failure the controllers are reset and searched again; if that
            // finds nothing, cachedMouse becomes null and the next call goes through the lazy
            // lookup.
            if (pollFailures >= POLL_FAILURE_THRESHOLD) {
                RawInput.resetControllers();
                RawInput.findMouse();
                cachedMouse = RawInput.getMouse();
                pollFailures = 0;
            }
            super.func_74374_c();
            return;
        }

        pollFailures = 0;

        int x = (int) cachedMouse.getX().getPollData();
        // The y poll value is negated before it is stored.
        int y = (int) -cachedMouse.getY().getPollData();

        int maxChange = lanvelinClient.getConfig().getRawMouseInputMaxChange();
        // A value of 0 or less turns the limit off. With a limit of 100 and x=150, both axes are
        // set to 0 for this read rather than clamped.
        if (maxChange > 0 && (Math.abs(x) > maxChange || Math.abs(y) > maxChange)) {
            field_74377_a = 0;
            field_74375_b = 0;
            return;
        }

        field_74377_a = x;
        field_74375_b = y;
    }

    @Override
    public void func_74373_b() {
        super.func_74373_b();
        if (isEnabled() && cachedMouse != null) {
            cachedMouse.poll();
        }
    }

    private boolean isEnabled() {
        return lanvelinClient.getConfig().isRawMouseInputEnabled();
    }
}

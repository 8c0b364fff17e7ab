// Stand-in for Minecraft 1.8.9's net.minecraft.client.settings.KeyBinding (see README, stubs/).
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

/** A key and whether it is held; the client sets the state of the bindings on a key as it is pressed and released. */
public class KeyBinding {

    private static final List<KeyBinding> KEYBINDS = new ArrayList<KeyBinding>();

    private final int keyCode;
    private boolean pressed;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyCode = keyCode;
        KEYBINDS.add(this);
    }

    public static void func_74510_a(int keyCode, boolean pressed) {
        if (keyCode == 0) {
            return;
        }
        // Sets every binding on the code; Minecraft keeps one binding per code, the last one
        // registered.
        for (KeyBinding binding : KEYBINDS) {
            if (binding.keyCode == keyCode) {
                binding.pressed = pressed;
            }
        }
    }

    public int func_151463_i() {
        return keyCode;
    }

    public boolean func_151470_d() {
        return pressed;
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.util.MouseHelper (see README, stubs/).
package net.minecraft.util;

import org.lwjgl.input.Mouse;

public class MouseHelper {

    public int field_74377_a;
    public int field_74375_b;

    public void func_74372_a() {
        Mouse.setGrabbed(true);
        field_74377_a = 0;
        field_74375_b = 0;
    }

    public void func_74373_b() {
        // Only the grab is released here; Minecraft's version first moves the cursor to the centre
        // of the display.
        Mouse.setGrabbed(false);
    }

    public void func_74374_c() {
        field_74377_a = Mouse.getDX();
        field_74375_b = Mouse.getDY();
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.ScaledResolution (see README, stubs/).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** The GUI scale as the game picks it on "auto": the largest factor leaving at least 320x240. */
public class ScaledResolution {

    private final int scaledWidth;
    private final int scaledHeight;
    private int scaleFactor = 1;

    public ScaledResolution(Minecraft mc) {
        int width = mc.field_71443_c;
        int height = mc.field_71440_d;
        // Minecraft also caps the factor at the GUI scale setting and lowers an odd factor for a
        // Unicode font.
        while (width / (scaleFactor + 1) >= 320 && height / (scaleFactor + 1) >= 240) {
            scaleFactor++;
        }
        scaledWidth = (int) Math.ceil((double) width / scaleFactor);
        scaledHeight = (int) Math.ceil((double) height / scaleFactor);
    }

    public int func_78326_a() {
        return scaledWidth;
    }

    public int func_78328_b() {
        return scaledHeight;
    }

    public int func_78325_e() {
        return scaleFactor;
    }
}

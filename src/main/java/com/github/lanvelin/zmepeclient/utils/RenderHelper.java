/*
 * Draws filled rounded rectangles straight through the tessellator, and packs java.awt colours
 * into ARGB ints. drawSmoothRoundedRect first splits the packed colour into float channels. It
 * then emits a single triangle fan whose outline vertices come from four calls to arc, one per
 * corner, with GlStateManager calls before and after the fan.
 */
package com.github.lanvelin.zmepeclient.utils;

import java.awt.Color;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

import org.lwjgl.opengl.GL11;

/**
 * The project's own drawing helpers (not the game's client.renderer.RenderHelper).
 */
public class RenderHelper {
    /**
     * Fills the rectangle between the edges with rounded corners, as one triangle fan from the
     * centre around the outline, so no part is blended twice. The radius is clamped to half the
     * shorter side; at 0 or less the corners are square.
     */
    public static void drawSmoothRoundedRect(int left, int top, int right, int bottom, int radius, int color) {
        // Example: a 100 x 20 rectangle with radius 15 gets r = 10. A negative radius, or an
        // inverted rectangle with right < left, gives r = 0.
        int r = Math.max(0, Math.min(radius, Math.min(right - left, bottom - top) / 2));
        // As in the corner fans of InventoryHUD: at least 8 segments, one per unit of radius beyond.
        int segments = r == 0 ? 0 : Math.max(8, r);
        // The & 255 masks off the sign bits that >> carries in from a negative int. So an alpha
        // byte of 0xFF gives exactly 1.0.
        float alpha = (color >> 24 & 255) / 255f;
        float red = (color >> 16 & 255) / 255f;
        float green = (color >> 8 & 255) / 255f;
        float blue = (color & 255) / 255f;

        Tessellator tessellator = Tessellator.func_178181_a();
        WorldRenderer renderer = tessellator.func_178180_c();
        GlStateManager.func_179147_l();
        GlStateManager.func_179090_x();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        renderer.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181706_f);
        // The centre is computed as a double, so an odd width of 5 puts it 2.5 past left instead
        // of rounding it.
        renderer.func_181662_b((left + right) / 2.0, (top + bottom) / 2.0, 0).func_181666_a(red, green, blue, alpha).func_181675_d();
        // Screen y grows downward: 180-270° is top-left, 270-360° top-right, 0-90° bottom-right,
        // 90-180° bottom-left, which walks the outline once around.
        arc(renderer, left + r, top + r, r, 180, segments, red, green, blue, alpha);
        arc(renderer, right - r, top + r, r, 270, segments, red, green, blue, alpha);
        arc(renderer, right - r, bottom - r, r, 0, segments, red, green, blue, alpha);
        arc(renderer, left + r, bottom - r, r, 90, segments, red, green, blue, alpha);
        // Back to the first outline point to close the fan.
        renderer.func_181662_b(left, top + r, 0).func_181666_a(red, green, blue, alpha).func_181675_d();
        // Example: r = 10 gives 10 segments, so the fan has 1 centre, 4 * 11 outline points and 1
        // closing point, 46 vertices in all.
        tessellator.func_78381_a();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
    }

    /** Adds the quarter circle from startDeg to startDeg + 90 as segments + 1 vertices. */
    private static void arc(WorldRenderer renderer, int cx, int cy, int r, int startDeg, int segments,
                            float red, float green, float blue, float alpha) {
        for (int i = 0; i <= segments; i++) {
            // With segments 0 the loop runs once at startDeg, and since r is also 0 that vertex is
            // the corner point itself, so the fan becomes a plain rectangle.
            double rad = Math.toRadians(startDeg + (segments == 0 ? 0 : 90.0 * i / segments));
            // One arc's last point and the next arc's first point lie on different corners. The
            // fan triangle between them forms the straight side.
            renderer.func_181662_b(cx + Math.cos(rad) * r, cy + Math.sin(rad) * r, 0).func_181666_a(red, green, blue, alpha).func_181675_d();
        }
    }

    /** Packs the colour as ARGB, keeping its alpha (what func_73734_a and the helper above take). */
    public static int colorToInt(Color color) {
        // Alpha of 128 or more makes the int negative, which is harmless because readers take the
        // channels back out with masks.
        return color.getAlpha() << 24 | color.getRed() << 16 | color.getGreen() << 8 | color.getBlue();
    }
}

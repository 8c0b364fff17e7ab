/*
 * Wraps a GlyphPageFontRenderer and scales its output so that one line of the font is 8 screen
 * pixels tall. The scale is fixed at construction from the font's line height. Widths and drawing
 * both multiply by it, so layout done with getStringWidth matches what drawString puts on screen.
 */
package com.github.lanvelin.zmepeclient.utils.fonts;

import java.awt.Color;

import net.minecraft.client.renderer.GlStateManager;

/**
 * Screen-sized front of a GlyphPageFontRenderer. The screens lay text out as 8 px high with 9 px
 * per line, so the font's line height is scaled down to 8 px, in drawing and in widths alike.
 */
public class TextRenderer {
    private static final float LINE_HEIGHT = 8f;

    private final GlyphPageFontRenderer renderer;
    private final float scale;

    public TextRenderer(GlyphPageFontRenderer renderer) {
        this.renderer = renderer;
        // Example: a line height of 32 page pixels gives a scale of 0.25.
        this.scale = LINE_HEIGHT / renderer.getFontHeight();
    }

    /** Width in screen pixels, rounded up, § codes skipped. */
    public int getStringWidth(String text) {
        // Rounding up keeps a width of 40.1 from being reported as 40.
        return (int) Math.ceil(renderer.getStringWidth(text) * scale);
    }

    /** Draws the text with its top-left corner at x, y; the shadow sits 1 px right and down. */
    public void drawString(String text, float x, float y, Color color, boolean shadow) {
        if (shadow) {
            draw(text, x + 1, y + 1, color, true);
        }
        draw(text, x, y, color, false);
    }

    /** Draws the text centred on x. */
    public void drawCenteredString(String text, float x, float y, Color color, boolean shadow) {
        // Centring uses the unrounded width, so the start x can be fractional, unlike
        // getStringWidth's whole number.
        drawString(text, x - renderer.getStringWidth(text) * scale / 2, y, color, shadow);
    }

    private void draw(String text, float x, float y, Color color, boolean shadow) {
        GlStateManager.func_179094_E();
        // x and y are applied before the scale, so they stay in screen pixels while the glyphs are
        // drawn at 0, 0 in page pixels.
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179152_a(scale, scale, 1);
        renderer.drawString(text, 0, 0, color.getRGB(), shadow);
        GlStateManager.func_179121_F();
    }
}

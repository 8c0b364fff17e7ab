/*
 * Renders text in a java.awt font by drawing characters 0-255 into one OpenGL texture per style,
 * once, and then drawing each character as a textured quad in immediate-mode GL. create builds the
 * pages. getStringWidth and drawString both go through walk, which reads § codes, picks the page
 * for the current bold and italic state, and moves the pen by each glyph's advance, so measured
 * widths and drawn positions agree. Page construction makes GL calls on the calling thread, so
 * create needs a current GL context.
 */
package com.github.lanvelin.zmepeclient.utils.fonts;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.opengl.GL11;

/**
 * A java.awt font drawn from glyph pages: each style asked for gets one texture holding the
 * characters 0-255. Positions and widths here are in page pixels; TextRenderer scales them to
 * the screen.
 */
public class GlyphPageFontRenderer {
    /** The game's colours for the codes §0 to §f. */
    private static final int[] COLORS = {
        0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };
    /** Index 16 on are k (obfuscated), l (bold), m, n, o (italic) and r (reset). */
    private static final String CODES = "0123456789abcdefklmnor";

    private final GlyphPage regular;
    /**
     * A styled field may be the same object as regular. walk compares pages by identity, so
     * switching to such a style costs no rebind.
     */
    private final GlyphPage bold;
    private final GlyphPage italic;
    private final GlyphPage boldItalic;

    private GlyphPageFontRenderer(GlyphPage regular, GlyphPage bold, GlyphPage italic, GlyphPage boldItalic) {
        this.regular = regular;
        this.bold = bold;
        this.italic = italic;
        this.boldItalic = boldItalic;
    }

    /**
     * Builds the regular page and one page for each other style asked for; a style not asked for
     * is drawn with the regular page. An unknown font name gives the JDK's logical font (Dialog).
     */
    public static GlyphPageFontRenderer create(String fontName, int size, boolean bold, boolean italic, boolean boldItalic) {
        // Example: create(name, 20, true, false, false) makes two textures. Italic text then draws
        // upright, and bold italic draws with the regular page, since boldItalic is the one
        // consulted.
        GlyphPage regular = new GlyphPage(new Font(fontName, Font.PLAIN, size));
        return new GlyphPageFontRenderer(regular,
                bold ? new GlyphPage(new Font(fontName, Font.BOLD, size)) : regular,
                italic ? new GlyphPage(new Font(fontName, Font.ITALIC, size)) : regular,
                boldItalic ? new GlyphPage(new Font(fontName, Font.BOLD | Font.ITALIC, size)) : regular);
    }

    /** Height of a line (ascent + descent of the regular font). */
    public int getFontHeight() {
        return regular.lineHeight;
    }

    /** Sum of the glyph advances, § codes skipped. */
    public float getStringWidth(String text) {
        // Measuring walks the same path as drawing with draw false, so no GL call is made. A § as
        // the last character is not a code, and it is measured and drawn as a glyph.
        return walk(text, 0, 0, 0xFFFFFFFF, false, false);
    }

    /**
     * Draws the text with its top-left corner at x, y in the given ARGB colour. The shadow pass
     * uses each colour at a quarter of its brightness, as the game's shadow does.
     */
    public void drawString(String text, float x, float y, int color, boolean shadow) {
        GlStateManager.func_179098_w();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        walk(text, x, y, color, shadow, true);
        // Sets the colour back to opaque white so the last § colour does not tint whatever is
        // drawn next.
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
    }

    /**
     * Goes through the text glyph by glyph, following § codes: a colour code also ends bold and
     * italic, r goes back to the starting colour. Draws the glyphs as textured quads when draw is
     * set; returns the x after the last glyph.
     */
    private float walk(String text, float x, float y, int color, boolean shadow, boolean draw) {
        // Alpha is kept apart because the colour codes carry only RGB, and so they inherit the
        // caller's alpha.
        int alpha = color & 0xFF000000;
        // Masking with 0xFCFCFC clears each channel's low two bits before the shift, so no bit
        // spills into the channel below. Example: 0xFFFFFF becomes 0x3F3F3F.
        int start = shadow ? (color & 0xFCFCFC) >> 2 | alpha : color;
        boolean isBold = false;
        boolean isItalic = false;
        GlyphPage bound = null;
        if (draw) {
            setColor(start);
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A § with a character after it consumes both through ++i, whether or not the code is
            // known. An unknown code such as §z is simply dropped.
            if (c == '\u00a7' && i + 1 < text.length()) {
                int code = CODES.indexOf(Character.toLowerCase(text.charAt(++i)));
                // Indexes 0-15 are colours and 21 is r. Indexes 16 (k), 18 (m) and 19 (n) match
                // nothing below and have no effect.
                if (code >= 0 && code < 16 || code == 21) {
                    isBold = false;
                    isItalic = false;
                    if (draw) {
                        // r goes back to start, which is already darkened in a shadow pass, and
                        // colour codes are darkened the same way. Example: §c in a shadow pass
                        // gives (0xFF5555 & 0xFCFCFC) >> 2 = 0x3F1515.
                        setColor(code == 21 ? start : (shadow ? (COLORS[code] & 0xFCFCFC) >> 2 : COLORS[code]) | alpha);
                    }
                } else if (code == 17) {
                    isBold = true;
                } else if (code == 20) {
                    isItalic = true;
                }
                continue;
            }
            GlyphPage page = isBold ? (isItalic ? boldItalic : bold) : (isItalic ? italic : regular);
            // Characters from 256 up, and ones the page lacks (cellWidth 0), are drawn and
            // measured as '?'.
            int index = c < 256 && page.cellWidth[c] > 0 ? c : '?';
            if (draw) {
                // Quads are batched per page, with glBegin and glEnd only around runs of one page,
                // because a texture cannot be bound between glBegin and glEnd.
                if (page != bound) {
                    if (bound != null) {
                        GL11.glEnd();
                    }
                    GlStateManager.func_179144_i(page.textureId);
                    GL11.glBegin(GL11.GL_QUADS);
                    bound = page;
                }
                page.drawGlyph(index, x, y);
            }
            // The pen moves by the fractional advance, not by the cell width, so the margins of
            // neighbouring cells overlap without spreading the text out.
            x += page.advance[index];
        }
        // With no glyph drawn, as with empty text or text made only of codes, glBegin was never
        // called and nothing is closed.
        if (bound != null) {
            GL11.glEnd();
        }
        // When measuring, x starts at 0, so the returned value is the width.
        return x;
    }

    private static void setColor(int argb) {
        // Alpha is shifted with >>> so that a top byte of 0x80 or more is not sign-extended.
        GlStateManager.func_179131_c((argb >> 16 & 255) / 255f, (argb >> 8 & 255) / 255f, (argb & 255) / 255f, (argb >>> 24) / 255f);
    }

    /**
     * One style of the font: the characters 0-255 it can display, drawn white on a transparent
     * square texture. Each glyph's cell is its advance plus a margin on every side, so overhangs
     * (italics, j, f) are not cut off.
     */
    private static class GlyphPage {
        /**
         * These tables are indexed by char value. A cellWidth of 0 marks a character this page
         * lacks, and its advance stays 0.
         */
        final int[] cellX = new int[256];
        final int[] cellY = new int[256];
        final int[] cellWidth = new int[256];
        final float[] advance = new float[256];
        final int lineHeight;
        final int margin;
        final int cellHeight;
        /**
         * The texture side in pixels: a power of two, 256 or more.
         */
        final int size;
        final int textureId;

        GlyphPage(Font font) {
            // The 1x1 probe gets the same hints as the real page, so the advances measured here
            // match the glyphs drawn later.
            Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
            setHints(probe);
            FontMetrics metrics = probe.getFontMetrics(font);
            lineHeight = metrics.getAscent() + metrics.getDescent();
            // Example: size 20 gives a margin of 20 / 8 + 1 = 3, so a cell is 6 px taller than the
            // line and 6 px wider than the rounded-up advance.
            margin = font.getSize() / 8 + 1;
            cellHeight = lineHeight + 2 * margin;
            for (int c = 0; c < 256; c++) {
                // Control characters (0-31 and 127-159) are left out even when the font reports
                // that it can display them.
                if (font.canDisplay((char) c) && !Character.isISOControl(c)) {
                    advance[c] = (float) font.getStringBounds(String.valueOf((char) c), probe.getFontRenderContext()).getWidth();
                    // Example: an advance of 9.3 with a margin of 3 gives a cell 10 + 6 = 16 px
                    // wide.
                    cellWidth[c] = (int) Math.ceil(advance[c]) + 2 * margin;
                }
            }
            probe.dispose();

            // Rows are filled left to right; the square side doubles until every cell fits.
            int side = 256;
            // Each try lays out every cell again from scratch, so the last, successful pass leaves
            // cellX and cellY filled for the final side.
            while (!layout(side)) {
                side *= 2;
            }
            size = side;

            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            setHints(g);
            g.setFont(font);
            g.setColor(Color.WHITE);
            for (int c = 0; c < 256; c++) {
                if (cellWidth[c] > 0) {
                    // The baseline sits the margin plus the ascent below the cell's top. This
                    // matches drawGlyph, which places the cell's top margin px above the line's
                    // top.
                    g.drawString(String.valueOf((char) c), cellX[c] + margin, cellY[c] + margin + metrics.getAscent());
                }
            }
            g.dispose();
            textureId = upload(image);
        }

        private boolean layout(int side) {
            int x = 0;
            int y = 0;
            for (int c = 0; c < 256; c++) {
                if (cellWidth[c] == 0) {
                    continue;
                }
                // A cell that does not fit in the row's remaining width starts a new row. Every
                // row is cellHeight tall because all glyphs share that height.
                if (x + cellWidth[c] > side) {
                    x = 0;
                    y += cellHeight;
                }
                // The pass fails once a row would pass the bottom edge, and the caller then
                // doubles the side.
                if (y + cellHeight > side) {
                    return false;
                }
                cellX[c] = x;
                cellY[c] = y;
                x += cellWidth[c];
            }
            return true;
        }

        private static void setHints(Graphics2D g) {
            // Measuring and drawing use the same anti-aliasing and fractional-metrics hints, which
            // keeps their advances consistent.
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        }

        /** Uploads the page as an RGBA texture with linear filtering and returns its id. */
        private static int upload(BufferedImage image) {
            int width = image.getWidth();
            int height = image.getHeight();
            // getRGB gives one packed ARGB int per pixel, row by row from the top.
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            ByteBuffer buffer = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder());
            for (int pixel : pixels) {
                // Each pixel is written as the bytes R, G, B, A to match GL_RGBA with unsigned
                // bytes. Byte order does not affect single-byte puts.
                buffer.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >>> 24));
            }
            // flip sets the limit to the bytes written and the position back to 0, so glTexImage2D
            // reads from the start.
            buffer.flip();
            int id = GL11.glGenTextures();
            // Binding first makes the parameters and the image below apply to the new texture.
            GlStateManager.func_179144_i(id);
            // The default minifying filter uses mipmaps, and a texture with only level 0 would not
            // sample under it, so both filters are set to linear.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
            return id;
        }

        /** Adds the glyph's quad with the pen at x and the line's top at y. */
        void drawGlyph(int c, float x, float y) {
            // The quad starts margin px left of and above the pen, so the glyph drawn inside its
            // cell keeps its origin at x and the line's top at y. Example: a pen at 10 with margin
            // 3 gives a quad from 7 to 7 + cellWidth.
            float left = x - margin;
            float top = y - margin;
            float u0 = cellX[c] / (float) size;
            float v0 = cellY[c] / (float) size;
            float u1 = (cellX[c] + cellWidth[c]) / (float) size;
            float v1 = (cellY[c] + cellHeight) / (float) size;
            // Vertices go top-left, bottom-left, bottom-right, top-right, with v growing downward
            // to follow the image's top-down rows.
            GL11.glTexCoord2f(u0, v0);
            GL11.glVertex2f(left, top);
            GL11.glTexCoord2f(u0, v1);
            GL11.glVertex2f(left, top + cellHeight);
            GL11.glTexCoord2f(u1, v1);
            GL11.glVertex2f(left + cellWidth[c], top + cellHeight);
            GL11.glTexCoord2f(u1, v0);
            GL11.glVertex2f(left + cellWidth[c], top);
        }
    }
}

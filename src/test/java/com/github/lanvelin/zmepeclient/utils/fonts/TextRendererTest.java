/*
 * Measures text with the client's custom font once Game.mc() has brought the client up. Appending
 * text must widen it, § colour and reset codes must add no width, and the width of Settings must
 * fall within a plausible range for one line.
 */
package com.github.lanvelin.zmepeclient.utils.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import org.junit.jupiter.api.Test;

/** The custom font's widths, which the screens lay their text out by (an 8 px line). */
class TextRendererTest {

    @Test
    void widthGrowsWithTheTextSkipsCodesAndFitsAnEightPixelLine() {
        Game.mc();
        TextRenderer font = lanvelinClient.getCustomFont();
        int word = font.getStringWidth("Settings");
        assertTrue(font.getStringWidth("Settings menu") > word);
        assertEquals(word, font.getStringWidth("\u00a7aSett\u00a77ings\u00a7r"));
        // At 8 px high, a character is on average 2 to 8 px wide.
        assertTrue(word >= 2 * 8 && word <= 8 * 8, "width of Settings: " + word);
    }
}

/*
 * A GuiButton whose overridden method paints its own flat look and writes the label with the
 * TextRenderer given at construction. Hover is worked out again on every call from the mouse
 * position, and that one flag picks both the fill colour and the label colour.
 */
package com.github.lanvelin.zmepeclient.utils.fonts;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

/**
 * A button drawn like CustomMainMenu's buttons (flat fill, light top and dark bottom strip) with
 * its label in the custom font.
 */
public class CustomFontButton extends GuiButton {
    private final TextRenderer font;

    public CustomFontButton(int id, int x, int y, int width, int height, String label, TextRenderer font) {
        super(id, x, y, width, height, label);
        this.font = font;
    }

    @Override
    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
        // When field_146125_m is false nothing is painted, and field_146123_n keeps its last
        // value.
        if (!field_146125_m) {
            return;
        }
        int x = field_146128_h;
        int y = field_146129_i;
        // Right and bottom edges are exclusive, as in CustomMainMenu's hover test.
        field_146123_n = mouseX >= x && mouseY >= y && mouseX < x + field_146120_f && mouseY < y + field_146121_g;

        // The 2 px top and bottom strips are painted after the fill, on top of its edges.
        func_73734_a(x, y, x + field_146120_f, y + field_146121_g, field_146123_n ? 0xff4A5D6B : 0xff2C3E50);
        func_73734_a(x, y, x + field_146120_f, y + 2, 0xff34495E);
        func_73734_a(x, y + field_146121_g - 2, x + field_146120_f, y + field_146121_g, 0xff1A252F);

        // The label is centred with 8 taken as the text height.
        int textWidth = font.getStringWidth(field_146126_j);
        // Example: a button 200 px wide and 20 px high with a 50 px label puts the label 75 px in
        // and 6 px down.
        font.drawString(field_146126_j, x + (field_146120_f - textWidth) / 2F, y + (field_146121_g - 8) / 2F,
                new Color(field_146123_n ? 0xffffffff : 0xffE0E0E0), false);
    }
}

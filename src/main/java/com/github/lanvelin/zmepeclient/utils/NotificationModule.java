/*
 * Draws the bazaar notifier's lines in a box at the module's stored position, sized from the list
 * it is given. Nothing is kept between calls, so the width and height always follow the current
 * list.
 */
package com.github.lanvelin.zmepeclient.utils;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;

/**
 * The bazaar notifier's box. It is drawn the same way as its preview in HUDEditGui: a dark box
 * with an orange border, one line every 12 px.
 */
public class NotificationModule extends Module {

    public NotificationModule() {
        super(Defaults.NOTIFICATION_MODULE_X, Defaults.NOTIFICATION_MODULE_Y);
    }

    /**
     * An empty list still gives a box 250 px wide and 10 px high, with no text in it.
     */
    public void draw(List<ColoredText> lines) {
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        int x = (int) position.getX();
        int y = (int) position.getY();

        // At least as wide as the preview, wider when a line needs it.
        int width = 250;
        for (ColoredText line : lines) {
            // Each line needs its text width plus 6: 3 px of left padding, matching the x + 3
            // below, and 3 px on the right.
            width = Math.max(width, font.func_78256_a(line.string) + 6);
        }
        // Example: 3 lines give 3 * 12 + 10 = 46 px, with rows starting at y + 5, y + 17 and y +
        // 29.
        int height = lines.size() * 12 + 10;

        Gui.func_73734_a(x - 2, y - 2, x + width + 2, y + height + 2, 0x80000000);
        Gui.func_73734_a(x - 3, y - 3, x + width + 3, y - 2, 0xFFFF8000);
        Gui.func_73734_a(x - 3, y + height + 2, x + width + 3, y + height + 3, 0xFFFF8000);
        // The side strips run only between the top and bottom strips, so no corner pixel is drawn
        // twice.
        Gui.func_73734_a(x - 3, y - 2, x - 2, y + height + 2, 0xFFFF8000);
        Gui.func_73734_a(x + width + 2, y - 2, x + width + 3, y + height + 2, 0xFFFF8000);

        for (int i = 0; i < lines.size(); i++) {
            font.func_175063_a(lines.get(i).string, x + 3, y + 5 + i * 12, lines.get(i).color.getRGB());
        }
    }
}

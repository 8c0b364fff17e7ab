// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.FontRenderer (see README, stubs/).
package net.minecraft.client.gui;

/** Every character is 6 px wide; a § code and the character after it take no room. */
public class FontRenderer {

    public int field_78288_b = 9;
    /** True while the client draws a frame: each string drawn is then printed as "[draw] x,y text". */
    public boolean drawing;

    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
            } else {
                width += 6;
            }
        }
        return width;
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return draw(text, x, y);
    }

    public int func_175063_a(String text, float x, float y, int color) {
        return draw(text, x, y);
    }

    /**
     * Nothing is rendered and the colour is ignored, and the shadow variant draws no shadow,
     * unlike Minecraft.
     */
    private int draw(String text, float x, float y) {
        if (drawing) {
            System.out.println("[draw] " + number(x) + "," + number(y) + " " + text);
        }
        return (int) x + func_78256_a(text);
    }

    private static String number(float value) {
        return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
    }
}

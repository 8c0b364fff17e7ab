package com.github.lanvelin.zmepeclient.features.Runes;

import net.minecraft.client.Minecraft;

/**
 * True means skip this tick: the rune is off, there is no player, or disableOnF5 is set while
 * field_74320_O is 0.
 */
public class Availability {

     // Check for required conditions before doing rune particles

    public static boolean unavailable(boolean runeEnabled, boolean disableOnF5) {
        Minecraft mc = Minecraft.func_71410_x();
        
        // Check if rune is enabled and player exists
        if (!runeEnabled || mc.field_71439_g == null) {
            return true;
        }
        
        // Check F5 mode if enabled
        if (disableOnF5 && mc.field_71474_y.field_74320_O == 0) {
            return true;
        }
        
        return false;
    }
}

/*
 * Sends rune-particle error hints to the player's chat, rate-limited by one static timestamp
 * shared by every caller. A nonzero particle setting is always reported first, whatever option
 * name is passed; otherwise "UNEXPECTED" gets a two-line message and any other name asks to enable
 * that option.
 */
package com.github.lanvelin.zmepeclient.features.Runes;

import com.github.lanvelin.zmepeclient.config.ConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatComponentText;

public class ErrorMessages {
    /**
     * Starting at 0 lets the first call pass, since the current epoch millis minus 0 far exceeds
     * the 1000 ms cooldown.
     */
    private static long lastErrorTime = 0;
    private static final long ERROR_COOLDOWN = 1000;

     // Send error message to player chat with cooldown

    public static void sendError(String optionName, ConfigManager config) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastErrorTime < ERROR_COOLDOWN) {
            return;
        }
        // Set before the checks below, so a call whose message is dropped still restarts the
        // one-second cooldown.
        lastErrorTime = currentTime;

        // Check particle mode setting
        int particleSetting = Minecraft.func_71410_x().field_71474_y.field_74362_aa;
        if (particleSetting != 0) {
            sendChatMessage("\u00a73[ExampleClient] \u00a7cParticle mode must be \u00a77'ALL' \u00a7cin Video Settings > Animations.");
            return;
        }

        if (optionName.equals("UNEXPECTED")) {
            sendChatMessage("\u00a73[ExampleClient] \u00a7cUnexpected error with rune particles.");
            sendChatMessage("\u00a78Could there be another mod that is disabling particles?");
        } else {
            sendChatMessage("\u00a73[ExampleClient] \u00a7cEnable \u00a77'" + optionName + "' \u00a7cin Video Settings > Animations.");
        }
    }

     // Send message to player chat

    private static void sendChatMessage(String message) {
        // Messages are silently dropped when no player exists.
        if (Minecraft.func_71410_x().field_71439_g != null) {
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new ChatComponentText(message));
        }
    }
}

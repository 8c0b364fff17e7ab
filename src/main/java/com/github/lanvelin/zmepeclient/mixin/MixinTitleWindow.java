/*
 * Keeps the game window titled with client text that tracks where the player is. Hooks on two game
 * methods set the base title, and a hook on screen changes sets a title for each menu. A hook at
 * the head of another game method re-derives the title from context at most once per 500 ms and
 * rewrites the window only when it differs. All hooks share the static desired title, last-update
 * time and lazily cached config, and each first checks the feature toggle.
 */
package com.github.lanvelin.zmepeclient.mixin;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.ServerData;

import org.lwjgl.opengl.Display;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to change the window title
 */
@Mixin(Minecraft.class)
class MixinTitleWindow {
    
    /**
     * Time of the last title write or check; maintainTitle measures its interval from here.
     */
    private static long lastTitleUpdate = 0;
    private static final long TITLE_UPDATE_INTERVAL = 500; // Check every 500ms
    /**
     * Title that maintainTitle enforces; written by each hook and by updateTitleBasedOnContext.
     */
    private static String currentDesiredTitle = "lanvelinClient";
    /**
     * Kept after the first non-null lookup so later checks skip the client lookup.
     */
    private static ConfigManager config = null;
    
    @Inject(method = "func_175609_am", at = @At("TAIL"))
    private void changeWindowTitle(CallbackInfo ci) {
        if (isCustomTitleEnabled()) {
            updateTitle("lanvelinClient");
        }
    }
    
    @Inject(method = "func_71384_a", at = @At("TAIL"))
    private void changeWindowTitleOnStart(CallbackInfo ci) {
        if (isCustomTitleEnabled()) {
            updateTitle("lanvelinClient");
        }
    }
    
    // Hook into GUI screen changes
    @Inject(method = "func_147108_a", at = @At("HEAD"))
    private void updateTitleOnGuiChange(GuiScreen screen, CallbackInfo ci) {
        if (!isCustomTitleEnabled()) return;
        
        // Menu screens get fixed titles directly; any other screen falls back to the world or
        // server context.
        if (screen instanceof GuiMainMenu) {
            currentDesiredTitle = "lanvelinClient - Main Menu";
        } else if (screen instanceof GuiMultiplayer) {
            currentDesiredTitle = "lanvelinClient - Multiplayer";
        } else {
            updateTitleBasedOnContext();
        }
        updateTitle(currentDesiredTitle);
    }
    
    @Inject(method = "func_71411_J", at = @At("HEAD"))
    private void maintainTitle(CallbackInfo ci) {
        if (!isCustomTitleEnabled()) return;
        
        long currentTime = System.currentTimeMillis();
        // Runs only when more than 500 ms have passed: with the last update at 1,000, a check at
        // 1,501 proceeds and one at 1,500 waits.
        if (currentTime - lastTitleUpdate > TITLE_UPDATE_INTERVAL) {
            try {
                updateTitleBasedOnContext();
                String actualTitle = Display.getTitle();
                // Compares first so the window is not rewritten every interval when the title
                // already matches.
                if (!currentDesiredTitle.equals(actualTitle)) {
                    Display.setTitle(currentDesiredTitle);
                }
                // The timestamp only advances when no exception was thrown, so after an error the
                // check runs again on the next call.
                lastTitleUpdate = currentTime;
            } catch (Exception e) {
                // Ignore display access errors
            }
        }
    }
    
    private static boolean isCustomTitleEnabled() {
        try {
            if (config == null) {
                config = lanvelinClient.getConfig();
            }
            // A null config counts as disabled, a missing key defaults to enabled, and an
            // exception while reading also enables the title.
            return config != null && config.getBoolean("features.customTitle.enabled", true);
        } catch (Exception e) {
            return true; // Default to enabled
        }
    }
    
    private static void updateTitleBasedOnContext() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            
            // Order of precedence: a loaded world first, then the current menu screen, else the
            // plain base title; any exception also falls back to the base title.
            if (mc.field_71441_e != null) {
                // Player is in a world
                if (mc.func_71356_B()) {
                    // Singleplayer
                    String worldName = mc.func_71401_C() != null ? mc.func_71401_C().func_71221_J() : "Singleplayer";
                    currentDesiredTitle = "lanvelinClient - " + worldName;
                } else {
                    // Multiplayer
                    ServerData serverData = mc.func_147104_D();
                    if (serverData != null) {
                        String serverName = getCleanServerName(serverData.field_78845_b);
                        currentDesiredTitle = "lanvelinClient - " + serverName;
                    } else {
                        currentDesiredTitle = "lanvelinClient - Multiplayer";
                    }
                }
            } else if (mc.field_71462_r instanceof GuiMainMenu) {
                currentDesiredTitle = "lanvelinClient - Main Menu";
            } else if (mc.field_71462_r instanceof GuiMultiplayer) {
                currentDesiredTitle = "lanvelinClient - Multiplayer";
            } else {
                currentDesiredTitle = "lanvelinClient";
            }
        } catch (Exception e) {
            currentDesiredTitle = "lanvelinClient";
        }
    }
    
    private static String getCleanServerName(String serverIP) {
        if (serverIP == null) return "Unknown Server";
        
        // Clean up common server patterns
        String cleanIP = serverIP.split(":")[0]; // Remove port
        
        if (cleanIP.toLowerCase().contains("hypixel")) {
            return "Hypixel";
        } else if (cleanIP.toLowerCase().contains("localhost") || cleanIP.equals("127.0.0.1")) {
            return "Local Server";
        } else {
            return cleanIP;
        }
    }
    
    /**
     * Records the title and its time so maintainTitle waits a full interval before checking again;
     * if setting the window fails, the error is printed and the desired title has still changed.
     */
    private static void updateTitle(String title) {
        try {
            currentDesiredTitle = title;
            Display.setTitle(title);
            lastTitleUpdate = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

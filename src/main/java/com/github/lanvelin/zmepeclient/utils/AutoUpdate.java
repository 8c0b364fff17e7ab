/*
 * Runs a one-time background check for a newer mod version and, when one is reported, opens an
 * update screen on the client thread. The config switch is read before the one-shot flag, so a
 * call made while updates are disabled does not use up the check. The lookup runs on its own
 * thread, away from the game thread. The screen is built inside a task handed to the client, where
 * it captures the screen open at that moment as its parent.
 */
package com.github.lanvelin.zmepeclient.utils;

import com.github.lanvelin.zmepeclient.gui.UpdateGui;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

public class AutoUpdate {

    /**
     * Set before the thread starts, so later calls return at once even if the lookup fails or
     * finds nothing.
     */
    private static boolean updateChecked = false;

    public static void checkForUpdates() {
        if (!lanvelinClient.getConfig().isAutoUpdateEnabled()) {
            return;
        }
        
        if (updateChecked) return;
        updateChecked = true;

        new Thread(() -> {
            try {
                AutoUpdateInstaller.UpdateInfo updateInfo = AutoUpdateInstaller.checkForUpdates();
                
                if (updateInfo != null && updateInfo.hasUpdate) {
                    showUpdateGUI(updateInfo);
                }
            } catch (Exception e) {
            }
        }, "lanvelinClient-UpdateChecker").start();
    }

    private static void showUpdateGUI(AutoUpdateInstaller.UpdateInfo updateInfo) {
        // Hands GUI work back to the client, because this method is called from the update-checker
        // thread.
        Minecraft.func_71410_x().func_152344_a(() -> {
            try {
                String currentVersion = getCurrentVersion();
                UpdateGui updateGui = new UpdateGui(
                    currentVersion,
                    updateInfo.latestVersion,
                    updateInfo.downloadUrl,
                    Minecraft.func_71410_x().field_71462_r
                );
                
                Minecraft.func_71410_x().func_147108_a(updateGui);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Falls back to "Unknown" when the mod id is not in the loader's list or the lookup throws.
     */
    private static String getCurrentVersion() {
        try {
            ModContainer mod = 
                Loader.instance().getIndexedModList().get("zmepeclient");
            return mod != null ? mod.getVersion() : "Unknown";
        } catch (Exception e) {
            return "Unknown";
        }
    }
}

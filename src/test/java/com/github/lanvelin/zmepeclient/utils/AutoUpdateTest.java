/*
 * Serves a newer release from a file under the web.folder directory, then runs AutoUpdate's check
 * twice by hand, first with Auto Update off and then on, and reads which screen is open after
 * each. The private static updateChecked flag is reset by reflection so the check can run again.
 * The release file, the config flag, downloadUrl and the screen outlive the test, so finally puts
 * each of them back.
 */
package com.github.lanvelin.zmepeclient.utils;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.gui.GuiScreen;

import org.junit.jupiter.api.Test;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.gui.UpdateGui;
import com.github.lanvelin.zmepeclient.lanvelinClient;

/**
 * Job A28: the start's update check (postInit) opens the offer over the open screen when a newer
 * release is served, and checks nothing while Auto Update is off. It runs once per start, so the
 * test clears its flag for a second start.
 */
class AutoUpdateTest {

    @Test
    void aServedNewerReleaseOpensTheOfferOnlyWhileAutoUpdateIsOn() throws Exception {
        Game.mc();
        joinCheck();
        Field checked = AutoUpdate.class.getDeclaredField("updateChecked");
        checked.setAccessible(true);
        assertTrue(checked.getBoolean(null), "postInit ran no check");
        // The file copies the path of the latest-release request, and v97.0.0 has to compare newer
        // than the running version for the offer to open.
        File release = new File(System.getProperty("web.folder"), "api.github.com/repos/example-user/example-client/releases/latest");
        release.getParentFile().mkdirs();
        Files.write(release.toPath(), ("{\"tag_name\": \"v97.0.0\", \"assets\": [{\"name\": \"zmepeclient-97.0.0.jar\", "
                + "\"browser_download_url\": \"https://github.com/zmepeclient-97.0.0.jar\"}]}").getBytes(StandardCharsets.UTF_8));
        ConfigManager config = lanvelinClient.getConfig();
        boolean on = config.isAutoUpdateEnabled();
        String url = AutoUpdateInstaller.downloadUrl;
        GuiScreen parent = new GuiScreen();
        Game.mc().func_147108_a(parent);
        try {
            checked.setBoolean(null, false);
            config.setAutoUpdateEnabled(false);
            AutoUpdate.checkForUpdates();
            // The check runs on the named thread and the screen may change only on a tick, so each
            // check is joined and then ticked before the screen is read.
            joinCheck();
            Game.run("tick");
            assertSame(parent, Game.mc().field_71462_r);
            // updateChecked is not cleared again here, so a check made while Auto Update is off
            // must leave it unset for this second check to run.
            config.setAutoUpdateEnabled(true);
            AutoUpdate.checkForUpdates();
            joinCheck();
            Game.run("tick");
            assertSame(UpdateGui.class, Game.mc().field_71462_r.getClass());
            // Key code 1 is Escape in LWJGL; closing the offer must return to the screen it was
            // opened over.
            Game.run("key 1");
            assertSame(parent, Game.mc().field_71462_r);
        } finally {
            release.delete();
            config.setAutoUpdateEnabled(on);
            AutoUpdateInstaller.downloadUrl = url;
            Game.mc().func_147108_a(null);
        }
    }

    /**
     * Joins every live thread named lanvelinClient-UpdateChecker and returns at once when none is
     * running, so a check that never started shows up only in the asserts that follow.
     */
    private static void joinCheck() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("lanvelinClient-UpdateChecker")) {
                thread.join();
            }
        }
    }
}

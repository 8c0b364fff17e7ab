/*
 * Puts a newer release in the folder named by web.folder after start-up. It then checks that
 * /zcupdate reports that release and that /updatezmepeclient writes its jar into mods. Each
 * command's chat line must appear only on a client tick.
 */
package com.github.lanvelin.zmepeclient.commands;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import com.github.lanvelin.zmepeclient.Game;

/** Job C8 through the web stand-in: a release written into its folder (-Dweb.folder) after boot. */
class UpdateCommandsWebTest {

    /**
     * The URL without its scheme is also the jar's path under web.folder. The same URL goes into
     * the release JSON as browser_download_url.
     */
    private static final String JAR_URL = "https://github.com/example-user/example-client/releases/download/v99.0.0/zmepeclient-99.0.0.jar";

    @Test
    void zcupdateReportsAServedNewerReleaseAndUpdatezmepeclientInstallsItsJar() throws Exception {
        Game.mc();
        // The start-up check must have found no release: its offer screen would open in another test's tick.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by name. If the start-up check has already ended, the loop joins
            // nothing and goes on.
            if (thread.getName().equals("lanvelinClient-UpdateChecker")) {
                thread.join();
            }
        }
        File web = new File(System.getProperty("web.folder"));
        // Files under web.folder are laid out as host then path; this one is the latest-release
        // endpoint.
        File release = new File(web, "api.github.com/repos/example-user/example-client/releases/latest");
        File jar = new File(web, JAR_URL.substring("https://".length()));
        byte[] bytes = "a tiny jar".getBytes(StandardCharsets.UTF_8);
        release.getParentFile().mkdirs();
        jar.getParentFile().mkdirs();
        // The JSON gives tag v99.0.0 and one asset, whose URL points at the jar written on the
        // next line.
        Files.write(release.toPath(), ("{\"tag_name\": \"v99.0.0\", \"assets\": [{\"name\": \"zmepeclient-99.0.0.jar\", "
                + "\"browser_download_url\": \"" + JAR_URL + "\"}]}").getBytes(StandardCharsets.UTF_8));
        Files.write(jar.toPath(), bytes);
        Game.clear();
        try {
            Game.run("say /zcupdate");
            awaitOnTick("Update available v99.0.0");
            Game.run("say /updatezmepeclient");
            awaitOnTick("Update installed!");
            // The installed jar must hold exactly the served bytes, under mods relative to the
            // working directory.
            assertArrayEquals(bytes, Files.readAllBytes(Paths.get("mods/zmepeclient-99.0.0.jar")));
        } finally {
            // Both files are removed in finally, so later tests find no newer release.
            release.delete();
            jar.delete();
        }
    }

    /** The command's thread hands its chat line to the client thread: it shows with a tick, never between ticks. */
    private static void awaitOnTick(String text) {
        // Each pass first asserts the text has not shown yet, then runs one tick, so a line posted
        // between ticks fails the test. A pass returns true once a tick has shown the line.
        Game.await(() -> {
            assertFalse(Game.saw(text), "posted off the client thread");
            Game.run("tick");
            return Game.saw(text);
        });
    }
}

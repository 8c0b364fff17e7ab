/*
 * Opens the update offer over a plain parent screen and clicks its buttons at the coordinates
 * listed above. The install test writes a jar where the harness serves the download URL from and
 * clicks Download & Install. It then ticks and presses Escape until the parent is back, and
 * compares the installed file's bytes with the served ones. The other test checks that each of the
 * three remaining buttons returns straight to the parent.
 */
package com.github.lanvelin.zmepeclient.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.gui.GuiScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.github.lanvelin.zmepeclient.Game;

/**
 * Job G4: the update offer, opened with func_147108_a as the start-up check does (427x240):
 * Download & Install 233..393 x 85..105, GitHub 233..310 and Modrinth 316..393 x 110..130, Later
 * 133..293 x 160..180.
 */
class UpdateGuiTest {

    private static final String JAR_URL = "https://github.com/example-user/example-client/releases/download/v98.0.0/zmepeclient-98.0.0.jar";

    private final GuiScreen parent = new GuiScreen();

    @AfterEach
    void close() {
        Game.mc().func_147108_a(null);
    }

    @Test
    void downloadAndInstallPutsTheServedJarInModsThroughTheProgressScreen() throws Exception {
        // The served copy lies under the web.folder directory, at the URL's host and path with the
        // scheme removed.
        File served = new File(System.getProperty("web.folder"), JAR_URL.substring("https://".length()));
        // The jar is expected in the game directory's mods folder, under the file name the URL
        // ends with.
        File installed = new File(Game.mc().field_71412_D, "mods/zmepeclient-98.0.0.jar");
        byte[] bytes = "the offered jar".getBytes(StandardCharsets.UTF_8);
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), bytes);
        try {
            Game.mc().func_147108_a(new UpdateGui("1.0.0", "98.0.0", JAR_URL, parent));
            Game.run("click 300 95");
            assertSame(UpdateProgressGui.class, Game.mc().field_71462_r.getClass());
            // Escape leaves the progress screen, for the offer's parent, once the install is complete.
            Game.await(() -> {
                Game.run("tick");
                Game.run("key 1");
                return Game.mc().field_71462_r == parent;
            });
            // Reaching the parent means the install finished, so the file can be compared without
            // further waiting.
            assertArrayEquals(bytes, Files.readAllBytes(installed.toPath()));
        } finally {
            served.delete();
            installed.delete();
        }
    }

    @Test
    void laterGithubAndModrinthReturnToTheParent() {
        for (String click : new String[] {"click 213 170", "click 270 120", "click 350 120"}) {
            Game.mc().func_147108_a(new UpdateGui("1.0.0", "98.0.0", JAR_URL, parent));
            Game.run(click);
            assertSame(parent, Game.mc().field_71462_r, click);
        }
    }
}

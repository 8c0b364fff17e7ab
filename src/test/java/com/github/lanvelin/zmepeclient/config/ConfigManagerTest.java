/*
 * Points user.dir at a temporary .minecraft folder so ConfigManager reads and writes config.json
 * there. It checks that a set value reaches the file and a new instance. It also checks that a
 * truncated file yields the defaults while its text is kept in config.json.bak. user.dir is put
 * back after every test.
 */
package com.github.lanvelin.zmepeclient.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job S2: config/lanvelinClient/config.json under the game directory, run in a temporary one.
 */
class ConfigManagerTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @TempDir
    File temp;
    private String userDir;
    private File file;

    @BeforeEach
    void useTemporaryGameDir() {
        // The original is kept so restore can put it back for later tests in the same JVM.
        userDir = System.getProperty("user.dir");
        File gameDir = new File(temp, ".minecraft");
        gameDir.mkdirs();
        // This is set before any ConfigManager is built, because the file it writes is expected
        // under this directory.
        System.setProperty("user.dir", gameDir.getPath());
        file = new File(gameDir, "config/lanvelinClient/config.json");
    }

    @AfterEach
    void restore() {
        System.setProperty("user.dir", userDir);
    }

    @Test
    void aValueSetIsSavedAndReadBackByANewInstance() throws Exception {
        ConfigManager first = new ConfigManager();
        // Construction alone must create the file.
        assertTrue(file.exists());
        first.set("features.escBlocker.durationMs", 1234);

        // Saves are rate-limited: the value reaches the file with the delayed save.
        long deadline = System.currentTimeMillis() + 15000;
        // Polls every 100 ms for up to 15 s. If the save never comes, the loop just ends and the
        // fresh instance below fails the test.
        while (!read().contains("1234") && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        // A new instance knows only what is in the file, so this proves the value was written.
        assertEquals(1234, new ConfigManager().getEscBlockerDuration());
    }

    @Test
    void aBrokenFileFallsBackToTheDefaultsAndIsKeptAside() throws Exception {
        file.getParentFile().mkdirs();
        // The JSON is cut off mid-value, and its braces never close.
        Files.write(file.toPath(), "{\"features\": {\"escBlocker\": {\"durationMs\": 77".getBytes(StandardCharsets.UTF_8));
        // 3000 is the default duration, returned instead of the 77 in the broken file.
        assertEquals(3000, new ConfigManager().getEscBlockerDuration());
        // The broken text is found in config.json.bak through the 77 it contained.
        assertTrue(new String(Files.readAllBytes(new File(file.getParentFile(), "config.json.bak").toPath()), StandardCharsets.UTF_8).contains("77"));
    }

    private String read() throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}

/*
 * Creates the Discord IPC socket file and captures System.out. It then toggles the presence and
 * waits for printed [discord] lines, first with the sidebar's objective and location, then with
 * the dungeon floor once the sidebar changes. Everything is undone in finally. A 2.1 s wait there
 * lets the timer see the switch off before the socket file is removed.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;
import com.github.lanvelin.zmepeclient.utils.ScoreboardReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Job A18: with a Discord client running (its IPC socket file), switching the presence on sends
 * the objective and the location the sidebar shows below their headers, then the dungeon floor
 * of a dungeon sidebar. The presence timer runs every 2 s.
 */
class DiscordRPCTest {

    @Test
    void switchingItOnWithDiscordRunningSendsTheSidebarsObjectiveAndLocation() throws Exception {
        // Sidebar lines are split on |. The location follows the marker line, and the objective
        // follows the Objective header.
        Game.run("sidebar SKYBLOCK|&707/15/24 &8m1A| |Early Spring 9th|&79:10am|&7\u23e3 &bMy Secret Cove| "
                + "|Purse: &6250| |Objective|&eTalk to the Elder| |&ewww.hypixel.net");
        // Dungeon status is reset so an earlier test's dungeon does not take the place of the
        // location.
        ScoreboardReader.getInstance().resetDungeonStatus();
        ConfigManager config = lanvelinClient.getConfig();
        boolean old = config.isDiscordRPCEnabled();
        // Only the file's existence matters; it is created empty and deleted in finally.
        File socket = new File("/tmp/discord-ipc-0");
        socket.createNewFile();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The timer sees the switch off, then on (it connects), then sends on its next run.
            config.setDiscordRPCEnabled(false);
            // 2.1 s is just over the 2 s timer period, so the timer runs at least once while the
            // presence is off.
            Thread.sleep(2100);
            config.setDiscordRPCEnabled(true);
            awaitPrinted(printed, "[discord] state=Talk to the Elder, details=My Secret Cove,");
            Game.run("sidebar SKYBLOCK|&707/15/24 &8m1A| |&7\u23e3 &cThe Catacombs &7(F7)| |&ewww.hypixel.net");
            // The floor in parentheses is joined to the place name, giving The Catacombs - F7.
            awaitPrinted(printed, "details=The Catacombs - F7,");
        } finally {
            System.setOut(out);
            config.setDiscordRPCEnabled(false);
            Thread.sleep(2100);
            socket.delete();
            config.setDiscordRPCEnabled(old);
            Game.run("sidebar SKYBLOCK");
        }
    }

    /**
     * Polls every 50 ms for up to 6 s, which is three timer periods. On timeout, the assertion
     * message shows everything that was printed.
     */
    private static void awaitPrinted(ByteArrayOutputStream printed, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 6000;
        while (!printed.toString().contains(text) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(printed.toString().contains(text), printed.toString());
    }
}

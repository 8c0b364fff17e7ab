package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Job A18: with a Discord client running (its IPC socket file), switching the presence on sends
 * the slayer quest and the location the sidebar shows. The presence timer runs every 2 s.
 */
class DiscordRPCTest {

    @Test
    void switchingItOnWithDiscordRunningSendsTheSidebarsQuestAndLocation() throws Exception {
        ConfigManager config = lanvelinClient.getConfig();
        boolean old = config.isDiscordRPCEnabled();
        File socket = new File("/tmp/discord-ipc-0");
        socket.createNewFile();
        Game.run("sidebar SKYBLOCK|&707/15/24 &8m1A| |Late Summer 3rd|&710:40pm|&7\u23e3 &bDwarven Mines| "
                + "|Purse: &61,000| |Slayer Quest|&cRevenant Horror IV| |&ewww.hypixel.net");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The timer sees the switch off, then on (it connects), then sends on its next run.
            config.setDiscordRPCEnabled(false);
            Thread.sleep(2100);
            config.setDiscordRPCEnabled(true);
            long deadline = System.currentTimeMillis() + 6000;
            while (!printed.toString().contains("[discord]") && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue(printed.toString().contains("[discord] state=Slaying a T4 Zombie, details=Dwarven Mines,"), printed.toString());
        } finally {
            System.setOut(out);
            config.setDiscordRPCEnabled(false);
            Thread.sleep(2100);
            socket.delete();
            config.setDiscordRPCEnabled(old);
            Game.run("sidebar SKYBLOCK");
        }
    }
}

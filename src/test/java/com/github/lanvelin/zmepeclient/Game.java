/*
 * Test helper that feeds the booted game one launcher line at a time and reads back what the
 * player saw, what reached the server and what a frame printed. Every helper goes through mc()
 * first, so whichever runs first starts the game. The chat and sent logs are shared by every test
 * in the JVM, which is why tests call clear before relying on them.
 */
package com.github.lanvelin.zmepeclient;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.util.IChatComponent;

/**
 * The test fixture: the game and the mod booted once per test JVM by the launcher's own boot, and
 * the launcher's input lines.
 */
public final class Game {

    private Game() {
    }

    public static Minecraft mc() {
        return Main.boot();
    }

    /** One launcher line: say, chat, tick, render, sidebar, click, key. */
    public static void run(String line) {
        // The boot happens before the line runs, so even the first line of a test run finds the
        // game ready.
        mc();
        Main.run(line);
        if (line.startsWith("sidebar")) {
            // The mod reads the sidebar at most once a tick (50 ms).
            pause(60);
        }
    }

    /** One frame; returns what it printed, such as the "[draw] x,y text" lines. */
    public static String render() {
        PrintStream out = System.out;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // System.out is swapped only around this one frame and restored in finally, so a failing
        // render does not leave later output captured.
        System.setOut(new PrintStream(frame, true));
        try {
            run("render");
        } finally {
            System.setOut(out);
        }
        return frame.toString();
    }

    /** Chat lines the player saw, without formatting codes, oldest first. */
    public static List<String> chat() {
        List<String> lines = new ArrayList<String>();
        for (IChatComponent line : mc().field_71456_v.func_146158_b().lines) {
            // Each § is removed together with the character after it, so "§aHi" is read as "Hi".
            lines.add(line.func_150260_c().replaceAll("\u00a7.", ""));
        }
        return lines;
    }

    /** Chat messages and commands that reached the server, oldest first. */
    public static List<String> sent() {
        // This returns a copy, so a later clear or a new message does not change a list a test is
        // holding.
        return new ArrayList<String>(mc().func_147114_u().func_147298_b().sent);
    }

    public static void clear() {
        // Both logs are emptied in place. Tests that skip this see everything earlier tests
        // produced.
        mc().field_71456_v.func_146158_b().lines.clear();
        mc().func_147114_u().func_147298_b().sent.clear();
    }

    public static boolean saw(String text) {
        for (String line : chat()) {
            // Any line containing the text counts, so without a clear a match can come from an
            // earlier step.
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** An armour stand named NAME at X, 0, 0, added to the world, as the server spawns one. */
    public static EntityArmorStand stand(String name, double x) {
        EntityArmorStand stand = new EntityArmorStand(mc().field_71441_e);
        stand.func_96094_a(name);
        stand.func_70107_b(x, 0, 0);
        mc().field_71441_e.func_72838_d(stand);
        return stand;
    }

    /** Waits up to five seconds for work the mod does on its own threads. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // fail throws and ends the wait; the message shows chat and sent so the failure
                // shows how far the mod got.
                fail("timed out; chat " + chat() + ", sent " + sent());
            }
            pause(20);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt is turned into an unchecked exception so that callers need not declare
            // it.
            throw new RuntimeException(e);
        }
    }
}

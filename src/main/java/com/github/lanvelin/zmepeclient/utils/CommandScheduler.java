/*
 * Sends slash-prefixed commands through the game client, either now or after a delay, and limits
 * repeats of each command string with a cooldown. Every scheduling method queues a TimerTask on
 * one shared daemon Timer, and each task ends in executeCommand. The cooldown methods read and
 * write one shared map from exact command text to the time that command last ran. After shutdown
 * cancels the Timer, any later scheduling call throws IllegalStateException.
 */
package com.github.lanvelin.zmepeclient.utils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

public class CommandScheduler {

    /**
     * Daemon thread, so it never keeps the JVM alive; one thread runs all tasks in turn, so a slow
     * task delays the ones after it.
     */
    private static final Timer scheduler = new Timer("CommandScheduler", true);
    /**
     * Only executeWithCooldown adds entries, and only when it actually runs the command.
     */
    private static final Map<String, Long> cooldowns = new ConcurrentHashMap<>();

    public static void scheduleCommand(String command, long delayMs) {
        scheduler.schedule(new TimerTask() {
            @Override
            public void run() {
                executeCommand(command);
            }
        }, delayMs);
    }

    public static void scheduleCommands(CommandDelay... commands) {
        for (CommandDelay cmd : commands) {
            scheduleCommand(cmd.command, cmd.delay);
        }
    }

    public static void scheduleCommandsWithIncrement(String... commands) {
        for (int i = 0; i < commands.length; i++) {
            // Delays grow in 300 ms steps from the first command, so three commands fire at 300,
            // 600 and 900 ms; none runs at once.
            scheduleCommand(commands[i], (i + 1) * 300L);
        }
    }

    /**
     * Synchronized so the check and the put happen together and two threads can't both pass the
     * same window. With a 1000 ms cooldown, a last run at 5000 and now 5800, 800 < 1000 returns
     * false without touching the stored time, so blocked attempts don't extend the cooldown.
     */
    public static synchronized boolean executeWithCooldown(String command, long cooldownMs) {
        long currentTime = System.currentTimeMillis();
        Long lastExecution = cooldowns.get(command);

        if (lastExecution == null || currentTime - lastExecution >= cooldownMs) {
            executeCommand(command);
            cooldowns.put(command, currentTime);
            return true;
        }

        return false;
    }

    public static void scheduleWithCooldown(String command, long delayMs, long cooldownMs) {
        scheduler.schedule(new TimerTask() {
            @Override
            public void run() {
                // The cooldown is checked when the task fires, not when it is scheduled, and the
                // boolean result is discarded.
                executeWithCooldown(command, cooldownMs);
            }
        }, delayMs);
    }

    public static boolean isOnCooldown(String command, long cooldownMs) {
        Long lastExecution = cooldowns.get(command);
        if (lastExecution == null) {
            return false;
        }
        // The cooldown length comes from the caller, so the same command can be tested against
        // different windows.
        return System.currentTimeMillis() - lastExecution < cooldownMs;
    }

    public static long getRemainingCooldown(String command, long cooldownMs) {
        Long lastExecution = cooldowns.get(command);
        if (lastExecution == null) {
            return 0;
        }

        long elapsed = System.currentTimeMillis() - lastExecution;
        // Cooldown 1000 and elapsed 300 gives 700; once elapsed passes the cooldown, max clamps
        // the result to 0.
        return Math.max(0, cooldownMs - elapsed);
    }

    public static void clearCooldown(String command) {
        cooldowns.remove(command);
    }

    public static void clearAllCooldowns() {
        cooldowns.clear();
    }

    private static void executeCommand(String command) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            // Scheduled calls reach this on the Timer thread; every exception is swallowed,
            // because an exception escaping a TimerTask would cancel the shared Timer for all
            // later tasks.
            if (mc.field_71439_g != null) {
                mc.field_71439_g.func_71165_d("/" + command);
            }
        } catch (Exception e) {
        }
    }

    public static void shutdown() {
        // Pending tasks are dropped.
        scheduler.cancel();
        cooldowns.clear();
    }

    // Helper class for timed commands
    public static class CommandDelay {
        public final String command;
        public final long delay;

        public CommandDelay(String command, long delay) {
            this.command = command;
            this.delay = delay;
        }

        public static CommandDelay of(String command, long delay) {
            // Shorthand for building arguments to scheduleCommands.
            return new CommandDelay(command, delay);
        }
    }

    // Common delay presets
    public static class Delays {
        /**
         * SHORT, MEDIUM and LONG equal one, two and three of the 300 ms steps used by
         * scheduleCommandsWithIncrement.
         */
        public static final long INSTANT = 0;
        public static final long SHORT = 300;
        public static final long MEDIUM = 600;
        public static final long LONG = 900;
        public static final long KICK_DELAY = 600;
        public static final long SHITTER_KICK = 300;
    }
}

/*
 * Holds a process-wide flag that asks for the Escape key to be blocked for a set time after
 * startBlocking. A timer thread clears the flag after the duration unless a newer timer has
 * replaced it. shouldBlockEsc also clears it whenever the config disables the feature.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.lanvelinClient;

public class ESCBlocker {

    private static volatile boolean blockEsc = false;
    private static Thread unblockThread;

    public static boolean isBlocking() {
        return blockEsc;
    }

    public static void startBlocking() {
        startBlocking(lanvelinClient.getConfig().getEscBlockerDuration());
    }

    public static synchronized void startBlocking(int durationMs) {
        if (!lanvelinClient.getConfig().isEscBlockerEnabled()) return;

        // A call while already blocking returns without restarting the timer, so the block still
        // ends after the first duration. For example, calls at 0 ms and 500 ms with 1000 ms end
        // the block near 1000 ms.
        if (isBlocking()) {
            return;
        }

        blockEsc = true;

        if (unblockThread != null && unblockThread.isAlive()) {
            unblockThread.interrupt();
        }

        unblockThread = new Thread(() -> {
            try {
                Thread.sleep(durationMs);
            } catch (InterruptedException e) {
                // Replaced by a newer timer; leave the new block alone
                return;
            }

            // A timer that woke just as a newer one replaced it leaves the new block alone too.
            synchronized (ESCBlocker.class) {
                if (unblockThread == Thread.currentThread()) stopBlocking();
            }
        }, "ESCBlocker-UnblockTimer");

        unblockThread.start();
    }

    public static void stopBlocking() {
        if (!blockEsc) return;

        blockEsc = false;
    }

    public static boolean shouldBlockEsc() {
        if (!lanvelinClient.getConfig().isEscBlockerEnabled()) {
            if (blockEsc) {
                stopBlocking();
            }
            return false;
        }
        return isBlocking();
    }
}

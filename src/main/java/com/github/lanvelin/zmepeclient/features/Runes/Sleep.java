/*
 * Runs code once after timeout milliseconds on a new Timer, which is cancelled after the code
 * runs.
 */
package com.github.lanvelin.zmepeclient.features.Runes;

import java.util.Timer;
import java.util.TimerTask;

public class Sleep {
    public static void sleep(long timeout, Runnable code) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                code.run();
                timer.cancel();
            }
        }, timeout);
    }
}

// Stand-in for LWJGL 2's org.lwjgl.input.Mouse (see README, stubs/).
package org.lwjgl.input;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Pointer state and an event queue, fed by the launcher through pushEvent. As with Keyboard, the
 * position and button state change when next() reaches an event.
 */
public class Mouse {
    private static final boolean[] buttonDown = new boolean[16];
    private static final Deque<MouseEvent> queue = new ArrayDeque<MouseEvent>();
    private static boolean grabbed;
    private static int x;
    private static int y;
    private static int dx;
    private static int dy;
    private static MouseEvent event = new MouseEvent(-1, false, 0, 0, 0);

    /** Queues an event; x and y are display coordinates with y pointing up, button -1 for none. */
    public static synchronized void pushEvent(int button, boolean pressed, int dwheel, int x, int y) {
        queue.add(new MouseEvent(button, pressed, dwheel, x, y));
    }

    public static synchronized boolean next() {
        MouseEvent next = queue.poll();
        if (next == null) {
            return false;
        }
        // Deltas come from the previous position, e.g. x 100 then 130 gives dx 30; LWJGL reads
        // deltas, position and buttons from the device at each poll, ahead of unread events.
        next.dx = next.x - x;
        next.dy = next.y - y;
        dx += next.dx;
        dy += next.dy;
        x = next.x;
        y = next.y;
        if (next.button >= 0 && next.button < buttonDown.length) {
            buttonDown[next.button] = next.pressed;
        }
        event = next;
        return true;
    }

    public static synchronized int getEventButton() {
        return event.button;
    }

    public static synchronized boolean getEventButtonState() {
        return event.pressed;
    }

    public static synchronized int getEventDWheel() {
        return event.dwheel;
    }

    public static synchronized int getEventX() {
        return event.x;
    }

    public static synchronized int getEventY() {
        return event.y;
    }

    public static synchronized int getEventDX() {
        return event.dx;
    }

    public static synchronized int getEventDY() {
        return event.dy;
    }

    public static synchronized long getEventNanoseconds() {
        return event.nanoseconds;
    }

    public static synchronized int getX() {
        return x;
    }

    public static synchronized int getY() {
        return y;
    }

    /** Movement since the last call. */
    public static synchronized int getDX() {
        int result = dx;
        dx = 0;
        return result;
    }

    /** Movement since the last call. */
    public static synchronized int getDY() {
        int result = dy;
        dy = 0;
        return result;
    }

    public static synchronized boolean isButtonDown(int button) {
        return button >= 0 && button < buttonDown.length && buttonDown[button];
    }

    public static synchronized void setGrabbed(boolean grab) {
        // Only stores the flag; LWJGL also hides and captures the system cursor.
        grabbed = grab;
    }

    public static synchronized boolean isGrabbed() {
        return grabbed;
    }

    private static class MouseEvent {
        final int button;
        final boolean pressed;
        final int dwheel;
        final int x;
        final int y;
        final long nanoseconds = System.nanoTime();
        int dx;
        int dy;

        MouseEvent(int button, boolean pressed, int dwheel, int x, int y) {
            this.button = button;
            this.pressed = pressed;
            this.dwheel = dwheel;
            this.x = x;
            this.y = y;
        }
    }
}

// Stand-in for LWJGL 2's org.lwjgl.opengl.Display (see README, stubs/).
package org.lwjgl.opengl;

public class Display {
    private static volatile String title = "Game";

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String newTitle) {
        title = newTitle;
    }

    /**
     * Always true here, unlike LWJGL before Display.create().
     */
    public static boolean isCreated() {
        return true;
    }

    public static boolean isActive() {
        return true;
    }
}

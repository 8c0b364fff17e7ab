package com.github.lanvelin.zmepeclient.features;

import java.lang.reflect.Constructor;

import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Mouse;

/**
 * Finds the raw mouse device for utils/RawMouseHelper through JInput. Where JInput finds no
 * controllers, getMouse stays null and the helper keeps the game's own deltas.
 */
public class RawInput {

    private static ControllerEnvironment environment = ControllerEnvironment.getDefaultEnvironment();
    private static Mouse mouse = null;

    public static Mouse getMouse() {
        return mouse;
    }

    /**
     * Keeps the first mouse among the controllers JInput enumerates.
     */
    public static void findMouse() {
        for (Controller controller : environment.getControllers()) {
            if (controller instanceof Mouse) {
                mouse = (Mouse) controller;
                return;
            }
        }
    }

    /**
     * Drops the kept mouse and enumerates the controllers again. The default environment keeps its
     * first list, so a fresh one is built.
     */
    public static void resetControllers() {
        mouse = null;
        try {
            Constructor<?> constructor = Class.forName("net.java.games.input.DefaultControllerEnvironment").getDeclaredConstructor();
            constructor.setAccessible(true);
            environment = (ControllerEnvironment) constructor.newInstance();
        } catch (Exception e) {
            environment = ControllerEnvironment.getDefaultEnvironment();
        }
    }
}

package com.github.lanvelin.zmepeclient.utils;

import java.awt.Point;

/**
 * A box drawn on the HUD at position. ModuleName gives each kind its default instance.
 */
public abstract class Module {

    public final Position position = new Position();

    protected Module(int x, int y) {
        position.setPosition(x, y);
    }

    /**
     * java.awt.Point already keeps the two coordinates; getX() and getY() return them as doubles.
     */
    public static class Position extends Point {
        public void setPosition(int x, int y) {
            setLocation(x, y);
        }
    }
}

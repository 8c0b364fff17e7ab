/*
 * Pairs a text string with an AWT Color in two public, mutable fields.
 */
package com.github.lanvelin.zmepeclient.utils;

import java.awt.Color;

public class ColoredText {

    public String string;
    public Color color;

    public ColoredText(String string, Color color) {
        this.string = string;
        this.color = color;
    }

}

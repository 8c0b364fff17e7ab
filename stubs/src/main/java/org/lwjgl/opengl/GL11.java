// Stand-in for LWJGL 2's org.lwjgl.opengl.GL11 (see README, stubs/).
package org.lwjgl.opengl;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

/** Draws nothing; only the enable/disable switches are remembered, for glIsEnabled. */
public class GL11 {
    public static final int GL_ZERO = 0;
    public static final int GL_ONE = 1;
    public static final int GL_LINES = 0x0001;
    public static final int GL_LINE_STRIP = 0x0003;
    public static final int GL_TRIANGLE_FAN = 0x0006;
    public static final int GL_QUADS = 0x0007;
    public static final int GL_GREATER = 0x0204;
    public static final int GL_SRC_ALPHA = 0x0302;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
    public static final int GL_DEPTH_TEST = 0x0B71;
    public static final int GL_ALPHA_TEST = 0x0BC0;
    public static final int GL_BLEND = 0x0BE2;
    public static final int GL_SCISSOR_TEST = 0x0C11;
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_UNSIGNED_BYTE = 0x1401;
    public static final int GL_RGBA = 0x1908;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
    public static final int GL_ALL_ATTRIB_BITS = 0x000FFFFF;

    private static final Set<Integer> enabled = new HashSet<Integer>();
    private static int lastTexture;

    /**
     * Any int is accepted here, while GL rejects an unknown cap with GL_INVALID_ENUM.
     */
    public static synchronized void glEnable(int cap) {
        enabled.add(cap);
    }

    public static synchronized void glDisable(int cap) {
        enabled.remove(cap);
    }

    public static synchronized boolean glIsEnabled(int cap) {
        return enabled.contains(cap);
    }

    public static void glAlphaFunc(int func, float ref) {
    }

    public static void glBegin(int mode) {
    }

    public static void glEnd() {
    }

    public static void glBlendFunc(int sfactor, int dfactor) {
    }

    public static void glColor4f(float red, float green, float blue, float alpha) {
    }

    public static void glLineWidth(float width) {
    }

    public static void glPushAttrib(int mask) {
    }

    /**
     * The enabled set is left as is, unlike GL, where popping restores the switches saved by
     * glPushAttrib.
     */
    public static void glPopAttrib() {
    }

    public static void glPushMatrix() {
    }

    public static void glPopMatrix() {
    }

    public static void glScalef(float x, float y, float z) {
    }

    public static void glTranslatef(float x, float y, float z) {
    }

    public static void glScissor(int x, int y, int width, int height) {
    }

    public static void glTexParameteri(int target, int pname, int param) {
    }

    public static void glVertex2f(float x, float y) {
    }

    public static void glTexCoord2f(float s, float t) {
    }

    /** Each call hands out a new texture name, as the driver would. */
    public static synchronized int glGenTextures() {
        // Counts up from 1 without a current context, where LWJGL throws.
        return ++lastTexture;
    }

    public static void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format,
            int type, ByteBuffer pixels) {
    }
}

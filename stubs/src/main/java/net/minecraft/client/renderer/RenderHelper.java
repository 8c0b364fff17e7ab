// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.RenderHelper (see README, stubs/).
package net.minecraft.client.renderer;

public class RenderHelper {

    /**
     * These lighting switches change no OpenGL state here, unlike Minecraft's.
     */
    public static void func_74520_c() {
    }

    public static void func_74518_a() {
    }
}

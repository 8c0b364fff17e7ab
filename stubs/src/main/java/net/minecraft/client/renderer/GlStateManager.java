// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.GlStateManager (see README, stubs/).
package net.minecraft.client.renderer;

/** OpenGL state calls; they do nothing here. */
public class GlStateManager {

    public static void func_179094_E() {
    }

    public static void func_179121_F() {
    }

    public static void func_179123_a() {
    }

    public static void func_179099_b() {
    }

    public static void func_179131_c(float red, float green, float blue, float alpha) {
    }

    public static void func_179109_b(float x, float y, float z) {
    }

    public static void func_179152_a(float x, float y, float z) {
    }

    public static void func_179120_a(int srcFactor, int dstFactor, int srcFactorAlpha, int dstFactorAlpha) {
    }

    public static void func_179147_l() {
    }

    public static void func_179084_k() {
    }

    public static void func_179098_w() {
    }

    public static void func_179090_x() {
    }

    public static void func_179126_j() {
    }

    public static void func_179097_i() {
    }

    public static void func_179141_d() {
    }

    public static void func_179118_c() {
    }

    public static void func_179140_f() {
    }

    public static void func_179106_n() {
    }

    public static void func_179091_B() {
    }

    public static void func_179101_C() {
    }

    public static void func_179142_g() {
    }

    public static void func_179119_h() {
    }

    public static void func_179144_i(int texture) {
    }
}

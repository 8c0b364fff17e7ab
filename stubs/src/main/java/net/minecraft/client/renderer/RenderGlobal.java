// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.RenderGlobal (see README, stubs/).
package net.minecraft.client.renderer;

public class RenderGlobal {

    /**
     * Empty, so nothing is marked for re-rendering, unlike Minecraft.
     */
    public void func_147585_a(int x1, int y1, int z1, int x2, int y2, int z2) {
    }
}

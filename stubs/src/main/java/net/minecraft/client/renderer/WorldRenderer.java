// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.WorldRenderer (see README, stubs/).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

/** Vertex building; the calls chain and do nothing. */
public class WorldRenderer {

    public void func_181668_a(int glMode, VertexFormat format) {
    }

    public WorldRenderer func_181662_b(double x, double y, double z) {
        return this;
    }

    public WorldRenderer func_181666_a(float red, float green, float blue, float alpha) {
        return this;
    }

    public void func_181675_d() {
    }
}

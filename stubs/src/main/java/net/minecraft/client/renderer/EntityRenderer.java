// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.EntityRenderer (see README, stubs/).
package net.minecraft.client.renderer;

import net.minecraft.client.shader.ShaderGroup;
import net.minecraft.util.ResourceLocation;

/** Keeps the post-processing shader loaded last; nothing is drawn. */
public class EntityRenderer {

    private ShaderGroup shaderGroup;

    /**
     * The location is ignored and no shader file is read, unlike Minecraft.
     */
    public void func_175069_a(ResourceLocation location) {
        shaderGroup = new ShaderGroup();
    }

    public ShaderGroup func_147706_e() {
        return shaderGroup;
    }

    public void func_181022_b() {
        shaderGroup = null;
    }

    public boolean func_147702_a() {
        return shaderGroup != null;
    }
}

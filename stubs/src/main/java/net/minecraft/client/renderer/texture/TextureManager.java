// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.texture.TextureManager (see README, stubs/).
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

public class TextureManager {

    /**
     * Binds nothing, unlike Minecraft.
     */
    public void func_110577_a(ResourceLocation location) {
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.client.shader.ShaderGroup (see README, stubs/).
package net.minecraft.client.shader;

public class ShaderGroup {

    public void func_148021_a() {
    }
}

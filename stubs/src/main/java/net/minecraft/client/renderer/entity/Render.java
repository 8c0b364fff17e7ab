// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.entity.Render (see README, stubs/).
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;

public abstract class Render<T extends Entity> {

    public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.entity.RendererLivingEntity (see README, stubs/).
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.EntityLivingBase;

public abstract class RendererLivingEntity<T extends EntityLivingBase> extends Render<T> {

    /**
     * Draws no model, unlike Minecraft's.
     */
    @Override
    public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.entity.RenderItem (see README, stubs/).
package net.minecraft.client.renderer.entity;

import net.minecraft.item.ItemStack;

public class RenderItem {

    /**
     * Draws no item, unlike Minecraft.
     */
    public void func_180450_b(ItemStack stack, int x, int y) {
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.entity.EntityLivingBase (see README, stubs/).
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {

    /** Held item (0) then boots, leggings, chestplate, helmet (1..4). */
    private final ItemStack[] equipment = new ItemStack[5];
    private final Map<Integer, PotionEffect> activePotions = new HashMap<Integer, PotionEffect>();

    public EntityLivingBase(World world) {
        super(world);
    }

    public ItemStack func_71124_b(int slot) {
        return equipment[slot];
    }

    public void func_70062_b(int slot, ItemStack stack) {
        equipment[slot] = stack;
    }

    /**
     * Replaces any effect with the same id outright; the game first checks the entity can take the
     * effect and merges it into an active one of that id.
     */
    public void func_70690_d(PotionEffect effect) {
        activePotions.put(effect.func_76456_a(), effect);
    }

    public boolean func_70644_a(Potion potion) {
        return activePotions.containsKey(potion.field_76415_H);
    }

    public void func_82170_o(int potionId) {
        activePotions.remove(potionId);
    }
}

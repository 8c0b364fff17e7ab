// Stand-in for Minecraft 1.8.9's net.minecraft.entity.player.EntityPlayer (see README, stubs/).
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public abstract class EntityPlayer extends EntityLivingBase {

    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    private final String name;

    /**
     * Takes a plain name, where the game's constructor takes a GameProfile and func_70005_c_ reads
     * the name from it.
     */
    public EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
    }

    @Override
    public String func_70005_c_() {
        return name;
    }

    /** A player's equipment is its inventory: the held item (0) and the armor slots (1..4). */
    @Override
    public ItemStack func_71124_b(int slot) {
        if (slot == 0) {
            int current = field_71071_by.field_70461_c;
            return current >= 0 && current < 9 ? field_71071_by.field_70462_a[current] : null;
        }
        return field_71071_by.field_70460_b[slot - 1];
    }

    @Override
    public void func_70062_b(int slot, ItemStack stack) {
        if (slot == 0) {
            field_71071_by.field_70462_a[field_71071_by.field_70461_c] = stack;
        } else {
            field_71071_by.field_70460_b[slot - 1] = stack;
        }
    }
}

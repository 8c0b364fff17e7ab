// Stand-in for Minecraft 1.8.9's net.minecraft.inventory.IInventory (see README, stubs/).
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;
import net.minecraft.util.IChatComponent;

public interface IInventory {

    IChatComponent func_145748_c_();

    int func_70302_i_();

    ItemStack func_70301_a(int index);

    void func_70299_a(int index, ItemStack stack);
}

// Stand-in for Minecraft 1.8.9's net.minecraft.inventory.InventoryBasic (see README, stubs/).
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;

public class InventoryBasic implements IInventory {

    private final String title;
    private final boolean hasCustomName;
    private final ItemStack[] contents;

    public InventoryBasic(String title, boolean hasCustomName, int size) {
        this.title = title;
        this.hasCustomName = hasCustomName;
        this.contents = new ItemStack[size];
    }

    @Override
    public IChatComponent func_145748_c_() {
        // Always plain text; the game gives a translation of the title unless hasCustomName is
        // set.
        return new ChatComponentText(title);
    }

    @Override
    public int func_70302_i_() {
        return contents.length;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < contents.length ? contents[index] : null;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        contents[index] = stack;
    }
}

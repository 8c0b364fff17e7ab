// Stand-in for Minecraft 1.8.9's net.minecraft.entity.player.InventoryPlayer (see README, stubs/).
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;

public class InventoryPlayer implements IInventory {

    public ItemStack[] field_70462_a = new ItemStack[36];
    public ItemStack[] field_70460_b = new ItemStack[4];
    public int field_70461_c;
    private final EntityPlayer player;

    public InventoryPlayer(EntityPlayer player) {
        this.player = player;
    }

    /** Moves the hotbar selection one slot against the wheel's direction, wrapping within 0..8. */
    public void func_70453_c(int direction) {
        if (direction > 0) {
            direction = 1;
        }
        if (direction < 0) {
            direction = -1;
        }
        field_70461_c -= direction;
        while (field_70461_c < 0) {
            field_70461_c += 9;
        }
        while (field_70461_c >= 9) {
            field_70461_c -= 9;
        }
    }

    @Override
    public IChatComponent func_145748_c_() {
        // Always plain text "Inventory"; the game gives a translation component for the key
        // container.inventory, since this inventory has no custom name.
        return new ChatComponentText("Inventory");
    }

    @Override
    public int func_70302_i_() {
        return field_70462_a.length + field_70460_b.length;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        if (index >= field_70462_a.length) {
            return field_70460_b[index - field_70462_a.length];
        }
        return field_70462_a[index];
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        if (index >= field_70462_a.length) {
            field_70460_b[index - field_70462_a.length] = stack;
        } else {
            field_70462_a[index] = stack;
        }
    }
}

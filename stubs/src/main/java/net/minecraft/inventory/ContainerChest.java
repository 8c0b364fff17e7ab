// Stand-in for Minecraft 1.8.9's net.minecraft.inventory.ContainerChest (see README, stubs/).
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;

public class ContainerChest extends Container {

    /**
     * Never calls the chest inventory's openInventory with the player, as the game's constructor
     * does; the player argument goes unused.
     */
    public ContainerChest(IInventory playerInventory, IInventory chestInventory, EntityPlayer player) {
        int rows = chestInventory.func_70302_i_() / 9;
        int offset = (rows - 4) * 18;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                func_75146_a(new Slot(chestInventory, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + offset));
            }
        }
        for (int col = 0; col < 9; col++) {
            func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 161 + offset));
        }
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.inventory.GuiChest (see README, stubs/).
package net.minecraft.client.gui.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.IInventory;

public class GuiChest extends GuiContainer {

    /** upperInventory is the player's inventory, lowerInventory the chest's. */
    public GuiChest(IInventory upperInventory, IInventory lowerInventory) {
        super(new ContainerChest(upperInventory, lowerInventory, Minecraft.func_71410_x().field_71439_g));
        field_147000_g = 114 + lowerInventory.func_70302_i_() / 9 * 18;
    }
}

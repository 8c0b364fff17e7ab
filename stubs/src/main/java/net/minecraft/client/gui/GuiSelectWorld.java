// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.GuiSelectWorld (see README, stubs/).
package net.minecraft.client.gui;

public class GuiSelectWorld extends GuiScreen {

    /**
     * The parent is ignored here; Minecraft keeps it to return to.
     */
    public GuiSelectWorld(GuiScreen parent) {
    }
}

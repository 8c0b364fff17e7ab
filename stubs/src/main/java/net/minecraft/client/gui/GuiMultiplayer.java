// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.GuiMultiplayer (see README, stubs/).
package net.minecraft.client.gui;

public class GuiMultiplayer extends GuiScreen {

    /**
     * The parent is ignored here; Minecraft keeps it to return to.
     */
    public GuiMultiplayer(GuiScreen parent) {
    }
}

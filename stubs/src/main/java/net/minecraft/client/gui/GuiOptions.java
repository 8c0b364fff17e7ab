// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.GuiOptions (see README, stubs/).
package net.minecraft.client.gui;

import net.minecraft.client.settings.GameSettings;

public class GuiOptions extends GuiScreen {

    /**
     * Both arguments are ignored; Minecraft keeps them.
     */
    public GuiOptions(GuiScreen parent, GameSettings settings) {
    }
}

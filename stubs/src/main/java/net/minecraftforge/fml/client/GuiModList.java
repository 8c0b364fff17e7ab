// Stand-in for Forge 1.8.9's net.minecraftforge.fml.client.GuiModList (see README, stubs/).
package net.minecraftforge.fml.client;

import net.minecraft.client.gui.GuiScreen;

public class GuiModList extends GuiScreen {

    /**
     * Ignores parent and shows no mod list, unlike FML's screen.
     */
    public GuiModList(GuiScreen parent) {
    }
}

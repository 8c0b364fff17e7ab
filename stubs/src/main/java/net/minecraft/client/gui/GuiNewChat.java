// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.GuiNewChat (see README, stubs/).
package net.minecraft.client.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.util.IChatComponent;

/** The chat the player sees: each line is printed as "[chat] text" and kept in lines. */
public class GuiNewChat extends Gui {

    /** Every line shown, newest last. */
    public final List<IChatComponent> lines = new CopyOnWriteArrayList<IChatComponent>();

    public void func_146227_a(IChatComponent component) {
        // Unlike Minecraft, lines are neither wrapped nor capped at 100.
        lines.add(component);
        System.out.println("[chat] " + component.func_150260_c());
    }
}

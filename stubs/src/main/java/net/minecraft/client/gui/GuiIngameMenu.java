// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.GuiIngameMenu (see README, stubs/).
package net.minecraft.client.gui;

import java.io.IOException;

/** The pause menu Escape opens in game. */
public class GuiIngameMenu extends GuiScreen {

    @Override
    public void func_73866_w_() {
        field_146292_n.add(new GuiButton(4, field_146294_l / 2 - 100, field_146295_m / 4 + 8, 200, 20, "Back to Game"));
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 100, field_146295_m / 4 + 80, 200, 20, "Options..."));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 4) {
            field_146297_k.func_147108_a(null);
        } else if (button.field_146127_k == 0) {
            field_146297_k.func_147108_a(new GuiOptions(this, field_146297_k.field_71474_y));
        }
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.GuiIngameMenu (see README, stubs/).
package net.minecraft.client.gui;

import java.io.IOException;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

/** The pause menu Escape opens in game. */
public class GuiIngameMenu extends GuiScreen {

    @Override
    public void func_73866_w_() {
        // Minecraft also adds Achievements, Statistics and Open to LAN buttons; only these three
        // are made here.
        field_146292_n.add(new GuiButton(4, field_146294_l / 2 - 100, field_146295_m / 4 + 8, 200, 20, "Back to Game"));
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 100, field_146295_m / 4 + 80, 200, 20, "Options..."));
        field_146292_n.add(new GuiButton(1, field_146294_l / 2 - 100, field_146295_m / 4 + 104, 200, 20, "Disconnect"));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 4) {
            field_146297_k.func_147108_a(null);
        } else if (button.field_146127_k == 0) {
            field_146297_k.func_147108_a(new GuiOptions(this, field_146297_k.field_71474_y));
        } else if (button.field_146127_k == 1) {
            // Leaving the world: Forge's WorldEvent.Unload, no world or player, then the main menu.
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(field_146297_k.field_71441_e));
            // No quitting packet is sent first, unlike Minecraft.
            field_146297_k.field_71441_e = null;
            field_146297_k.field_71439_g = null;
            field_146297_k.func_147108_a(null);
        }
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.GuiIngame, with the overlay events of Forge's in-game GUI (see README, stubs/).
package net.minecraft.client.gui;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType;
import net.minecraftforge.common.MinecraftForge;

public class GuiIngame extends Gui {

    private final Minecraft mc;
    private final GuiNewChat chat = new GuiNewChat();

    public GuiIngame(Minecraft mc) {
        this.mc = mc;
    }

    /** The HUD: Pre ALL (cancelling skips it), the hotbar, the text lines, Post ALL. */
    public void func_175180_a(float partialTicks) {
        // Unlike Forge's in-game GUI, no crosshair, health, chat or other HUD element is drawn or
        // given events; only the hotbar and text remain.
        ScaledResolution resolution = new ScaledResolution(mc);
        RenderGameOverlayEvent parent = new RenderGameOverlayEvent(partialTicks, resolution);
        if (MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(parent, ElementType.ALL))) {
            return;
        }
        if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(parent, ElementType.HOTBAR))) {
            func_180479_a(resolution, partialTicks);
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(parent, ElementType.HOTBAR));
        }
        ArrayList<String> left = new ArrayList<String>();
        ArrayList<String> right = new ArrayList<String>();
        if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Text(parent, left, right))) {
            FontRenderer font = mc.field_71466_p;
            for (int i = 0; i < left.size(); i++) {
                // Forge draws a dark rectangle behind each text line; here only the text is drawn.
                font.func_78276_b(left.get(i), 2, 2 + i * font.field_78288_b, 0xE0E0E0);
            }
            for (int i = 0; i < right.size(); i++) {
                String line = right.get(i);
                font.func_78276_b(line, resolution.func_78326_a() - 2 - font.func_78256_a(line), 2 + i * font.field_78288_b, 0xE0E0E0);
            }
        }
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(parent, ElementType.TEXT));
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(parent, ElementType.ALL));
    }

    /** The hotbar; draws nothing. */
    protected void func_180479_a(ScaledResolution resolution, float partialTicks) {
    }

    public GuiNewChat func_146158_b() {
        return chat;
    }
}

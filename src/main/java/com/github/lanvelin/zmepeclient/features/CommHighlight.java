/*
 * Draws a marker over certain item slots after each container screen finishes drawing, when the
 * config flag is on. A slot gets a marker only if its stack has item id 386 and a lore line
 * mentioning "Commission": a translucent green square if the lore contains "COMPLETED", otherwise
 * a red square with a percentage parsed from the lore. Slot positions are relative to the screen's
 * left and top offsets, so the constructor finds those fields once by reflection, trying two sets
 * of names, and the getters return 0 if the lookup failed. Each GL matrix push is paired with a
 * pop.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

public class CommHighlight {
  private final Minecraft mc = Minecraft.func_71410_x();
  /**
   * Set by the constructor; stays null if both lookups fail, so getInt then throws inside
   * getGuiLeft and the offset falls back to 0.
   */
  private Field guiLeftField;
  private Field guiTopField;

  public CommHighlight() {
    try {
      // Tenta encontrar campos para obfuscated (_i e _r) e não obfuscados (guiLeft e guiTop)
      guiLeftField = GuiContainer.class.getDeclaredField("guiLeft");
      guiLeftField.setAccessible(true);
      guiTopField = GuiContainer.class.getDeclaredField("guiTop");
      guiTopField.setAccessible(true);
    } catch (Exception e1) {
      // Reached if either readable name is missing; both fields are then looked up again under the
      // other names.
      try {
        guiLeftField = GuiContainer.class.getDeclaredField("field_147003_i"); // obfuscated
        guiLeftField.setAccessible(true);
        guiTopField = GuiContainer.class.getDeclaredField("field_147009_r"); // obfuscated
        guiTopField.setAccessible(true);
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
  }

  @SubscribeEvent
  public void onRenderSlot(GuiScreenEvent.DrawScreenEvent.Post event) {
    // Returns before any GL state is changed, so nothing needs restoring on this path.
    if (!(event.gui instanceof GuiContainer) || !lanvelinClient.getConfig().isCommHighlightEnabled()) {
      return;
    }

    GuiContainer container = (GuiContainer) event.gui;

    // Salva estado gl
    GlStateManager.func_179094_E();
    GlStateManager.func_179097_i(); // DISABLE_DEPTH_TEST
    // Blending must be on for the alpha of 150 in the slot colours to show as translucent.
    GlStateManager.func_179147_l(); // blend

    for (Slot slot : container.field_147002_h.field_75151_b) {
      renderSlot(slot, container);
    }

    // Restaura estado gl
    GlStateManager.func_179084_k(); // blend off
    GlStateManager.func_179126_j(); // depth test on
    GlStateManager.func_179121_F();
  }

  private void renderSlot(Slot slot, GuiContainer container) {
    ItemStack stack = slot.func_75211_c();
    if (stack == null) return;

    int id = Item.func_150891_b(stack.func_77973_b());
    if (id != 386) return; // only items with id 386 are checked

    List<String> lore = getLore(stack);
    if (lore == null || lore.isEmpty()) return;

    boolean foundCompleted = false;
    boolean foundCommission = false;
    int percentage = 0;

    for (String line : lore) {
      // Strips each "§" plus the following character, so "§a45%" becomes "45%" before matching.
      String cleanLine = line.replaceAll("§.", "");
      if (cleanLine.contains("Commission")) foundCommission = true;
      if (cleanLine.contains("COMPLETED")) foundCompleted = true;
      if (cleanLine.endsWith("%")) {
        // Keeps only digits and dots: "Progress: 45%" gives "45" and 45. "45.5%" gives "45.5",
        // which parseInt rejects, so the earlier value stays. A later matching line overwrites an
        // earlier one.
        String numbers = cleanLine.replaceAll("[^0-9.]", "");
        try {
          percentage = Integer.parseInt(numbers);
        } catch (NumberFormatException ignored) {}
      }
    }

    if (!foundCommission) return;

    int guiLeft = getGuiLeft(container);
    int guiTop = getGuiTop(container);

    // Adds the screen offset to the slot's relative position, e.g. guiLeft 100 plus slot x 8 draws
    // at 108.
    int x = guiLeft + slot.field_75223_e;
    int y = guiTop + slot.field_75221_f;

    GlStateManager.func_179094_E();

    // Eleva o z para não ficar atrás de outros itens (com z alto, ~247)
    GlStateManager.func_179109_b(0f, 0f, 247f);

    // Desabilita o depth test só para esta renderização para garantir que ficará na frente
    GlStateManager.func_179097_i();

    if (foundCompleted) {
      // Background verde para completed
      drawRect(x, y, x + 16, y + 16, rgba(30, 250, 0, 150));
    } else {
      // Background vermelho para incompleto com texto da porcentagem
      drawRect(x, y, x + 16, y + 16, rgba(250, 30, 0, 150));

      FontRenderer fontRenderer = mc.field_71466_p;

      GlStateManager.func_179094_E();
      // In the scaled space the text sits at y 25, about 21 pixels below the slot's top edge (25 ×
      // 0.85). That places it below the 16-pixel square.
      GlStateManager.func_179109_b(x, y, 210f); // z alto para ficar na frente

      // Escala do texto reduzida
      GlStateManager.func_179152_a(0.85f, 0.85f, 0.85f);

      // Desenha texto abaixo do slot
      fontRenderer.func_175063_a(percentage + "%", 0, 25, 0xFFFFFF);

      GlStateManager.func_179121_F();
    }

    // Reativa o depth test
    GlStateManager.func_179126_j();

    GlStateManager.func_179121_F();
  }

  private int getGuiLeft(GuiContainer container) {
    try {
      return guiLeftField.getInt(container);
    } catch (Exception e) {
      return 0;
    }
  }

  private int getGuiTop(GuiContainer container) {
    try {
      return guiTopField.getInt(container);
    } catch (Exception e) {
      return 0;
    }
  }

  private List<String> getLore(ItemStack stack) {
    // Returns null when there is no tag, no display compound or no Lore. renderSlot treats null
    // the same as an empty list.
    if (stack.func_77942_o()) {
      NBTTagCompound display = stack.func_179543_a("display", false);
      if (display != null && display.func_74764_b("Lore")) {
        // Type 8 is the NBT string tag type, so only string entries are read.
        NBTTagList loreList = display.func_150295_c("Lore", 8);
        List<String> lore = new ArrayList<>();
        for (int i = 0; i < loreList.func_74745_c(); i++) {
          lore.add(loreList.func_150307_f(i));
        }
        return lore;
      }
    }
    return null;
  }

  private void drawRect(int left, int top, int right, int bottom, int color) {
    // Unpacks the ARGB int built by rgba. For rgba(250, 30, 0, 150), alpha becomes 150/255, about
    // 0.59.
    float a = (color >> 24 & 255) / 255.0F;
    float r = (color >> 16 & 255) / 255.0F;
    float g = (color >> 8 & 255) / 255.0F;
    float b = (color & 255) / 255.0F;

    Tessellator tess = Tessellator.func_178181_a();
    WorldRenderer wr = tess.func_178180_c();

    // Texturing is off so the quad takes the flat colour set next. It is switched back on after
    // drawing.
    GlStateManager.func_179090_x(); // DISABLE_TEXTURE_2D
    GlStateManager.func_179131_c(r, g, b, a);

    wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181705_e);
    wr.func_181662_b(left, bottom, 0.0D).func_181675_d();
    wr.func_181662_b(right, bottom, 0.0D).func_181675_d();
    wr.func_181662_b(right, top, 0.0D).func_181675_d();
    wr.func_181662_b(left, top, 0.0D).func_181675_d();
    tess.func_78381_a();

    GlStateManager.func_179098_w(); // ENABLE_TEXTURE_2D
  }

  private int rgba(int r, int g, int b, int a) {
    // Alpha occupies the top byte. Values above 127 set the sign bit, and drawRect's shift and 255
    // mask still recover the byte.
    return (a << 24) | (r << 16) | (g << 8) | b;
  }
}

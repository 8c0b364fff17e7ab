package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.utils.fonts.TextRenderer;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.awt.Color;
import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiOptions;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSelectWorld;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.fml.client.GuiModList;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

/**
 * Stands in for the vanilla main menu. Its five buttons are drawn by hand, not through the
 * GuiScreen button list, so clicks are routed in func_73864_a.
 */
public class CustomMainMenu extends GuiScreen {
  private static final ResourceLocation BACKGROUND = new ResourceLocation("zmepeclient", "textures/background.jpg");
  private CustomButton[] buttons;

  @SubscribeEvent
  public void onGuiOpen(GuiOpenEvent event) {
    // Receives event when a GUI opens
    if (event.gui != null && event.gui.getClass() == GuiMainMenu.class) {
      // Checks if custom main menu is enabled in the config
      if (lanvelinClient.getConfig().isCustomMainMenuEnabled()) {
        event.gui = new CustomMainMenu();
      }
    }
  }

  private static class CustomButton {
    int x, y;          // button position
    int width, height; // button width/height
    int id;            // button id
    String text;       // button text
    boolean hovered;   // button hovered state

    public CustomButton(int id, int x, int y, int width, int height, String text) {
      this.id = id;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.text = text;
    }

    public void draw(Minecraft mc, int mouseX, int mouseY) {
      // Check if mouse is hovering over the button
      this.hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;

      // Choose a color for the button background based on hovered state
      int color = hovered ? 0xff4A5D6B : 0xff2C3E50;
      // The fill is drawn first and the 2 px top and bottom strips over it, so the strips stay
      // visible.
      Gui.func_73734_a(x, y, x + width, y + height, color);

      // Draw 2px high border on the top and bottom
      Gui.func_73734_a(x, y, x + width, y + 2, 0xff34495E);					// Top
      Gui.func_73734_a(x, y + height - 2, x + width, y + height, 0xff1A252F);	// Bottom

      TextRenderer font = lanvelinClient.getCustomFont();
      int textColor = hovered ? 0xffffffff : 0xffE0E0E0; // Color for text based on hover state
      // With 8 taken as the text height, a 20 px button puts the text 6 px below its top.
      int textWidth = font.getStringWidth(text);         // Calculate text width
      // Draw button text centered
      font.drawString(text,
          x + (width - textWidth) / 2F, // Center horizontally
          y + (height - 8) / 2F,        // Center vertically
          new Color(textColor),         // Text
          false);                       // color and shadow
    }

    /**
     * Uses the same bounds as the hover test in draw: the right and bottom edges are exclusive.
     */
    public boolean isMouseOver(int mouseX, int mouseY) {
      // Check if mouse is over the button
      return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
  }

  @Override
  public void func_73866_w_() {
    // This is called when the GUI is initialized
    // Define button parameters
    int centerX = this.field_146294_l / 2; // Horizontal center of the screen
    // Rows start at startY, +24, +48 and +72. With a 20 px height, that leaves 4 px between rows.
    int startY = this.field_146295_m / 2 - 10;  // Vertical start position
    int buttonWidth = 200;
    int buttonHeight = 20;
    int spacing = 24;

    // Initialize button array with 5 buttons
    this.buttons = new CustomButton[5];

    // Position and configure each button
    buttons[0] = new CustomButton(1, centerX - buttonWidth / 2, startY, buttonWidth, buttonHeight, "Singleplayer");
    buttons[1] = new CustomButton(2, centerX - buttonWidth / 2, startY + spacing, buttonWidth, buttonHeight, "Multiplayer");
    buttons[2] = new CustomButton(3, centerX - buttonWidth / 2, startY + spacing * 2, buttonWidth, buttonHeight, "Mods");
    // Options and Quit share the last row at 98 px each. Options spans centerX-105 to centerX-7
    // and Quit spans centerX+5 to centerX+103, leaving a 12 px gap.
    buttons[3] = new CustomButton(4, centerX - buttonWidth / 2 - 5, startY + spacing * 3, buttonWidth / 2 - 2, buttonHeight, "Options");
    buttons[4] = new CustomButton(5, centerX + 5, startY + spacing * 3, buttonWidth / 2 - 2, buttonHeight, "Quit");
  }

  @Override
  protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
    // The first button under the cursor takes a left click and returns. Super only sees clicks
    // that miss every button or come from another mouse button.
    if (mouseButton == 0) { // Left mouse button
      for (CustomButton button : buttons) {
        if (button.isMouseOver(mouseX, mouseY)) {
          handleButtonClick(button.id);
          return;
        }
      }
    }
    super.func_73864_a(mouseX, mouseY, mouseButton);
  }

  private void handleButtonClick(int id) {
    // Handle button click based on button ID
    switch (id) {
      case 1:
        field_146297_k.func_147108_a(new GuiSelectWorld(this));
        break;
      case 2:
        field_146297_k.func_147108_a(new GuiMultiplayer(this));
        break;
      case 3:
        field_146297_k.func_147108_a(new GuiModList(this));
        break;
      case 4:
        field_146297_k.func_147108_a(new GuiOptions(this, field_146297_k.field_71474_y));
        break;
      case 5:
        field_146297_k.func_71400_g();
        break;
      default:
        break;
    }
  }

  @Override
  public void func_146276_q_() {
    // Any exception during the textured draw falls back to the default background.
    try {
      // Disable lighting and fog
      GlStateManager.func_179140_f();
      GlStateManager.func_179106_n();
      GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F); // Reset color

      // Bind the background texture
      field_146297_k.func_110434_K().func_110577_a(BACKGROUND);

      // Set texture parameters
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, 10242, 10496); // GL_TEXTURE_WRAP_S
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, 10243, 10496); // GL_TEXTURE_WRAP_T

      // Draw background
      func_146110_a(0, 0, 0, 0, this.field_146294_l, this.field_146295_m, this.field_146294_l, this.field_146295_m);

      // Reset texture wrap mode
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, 10242, 10497);
      // The wrap mode is set to a fixed value after the draw, not back to whatever it was before.
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, 10243, 10497);
    } catch (Exception e) {
      // In case of error, draw default background
      super.func_146276_q_();
    }
  }

  @Override
  public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
    // Draw background
    this.func_146276_q_();

    // Draw buttons
    for (CustomButton button : buttons) {
      button.draw(field_146297_k, mouseX, mouseY);
    }

    // Draw title
    TextRenderer font = lanvelinClient.getCustomFont();
    String title = "lanvelinClient";
    int titleX = this.field_146294_l / 2 - font.getStringWidth(title) / 2;
    // The title is placed 40 px above the first button, so it moves with startY when the buttons
    // are rebuilt on init.
    int titleY = buttons[0].y - 40;
    font.drawString(
        title,
        titleX,
        titleY,
        Color.WHITE, // Text
        false);      // Shadow

    // Draw version
    String version = lanvelinClient.getVersion();
    // The version string sits 5 px from the left edge and 10 px above the bottom.
    font.drawString(
        version,
        5,
        this.field_146295_m - 10,
        Color.WHITE, // Text
        false);      // Shadow
  }

  @Override
  public boolean func_73868_f() {
    // Return false to prevent the GUI from pausing the game
    return false;
  }
}

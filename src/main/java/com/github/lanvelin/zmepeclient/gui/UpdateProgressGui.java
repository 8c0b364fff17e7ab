/*
 * Shows the progress of an update download in three states. In progress shows a message, a bar and
 * a percent; complete shows a restart notice; failed shows the error on the message line.
 * UpdateGui feeds it through updateProgress, setComplete and setError. setComplete and setError
 * queue their changes on Minecraft.func_71410_x().func_152344_a and reveal closeButton, the only
 * clickable way back to parentScreen. Escape returns only once the download is complete.
 */
package com.github.lanvelin.zmepeclient.gui;

import com.github.lanvelin.zmepeclient.utils.fonts.TextRenderer;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.awt.Color;
import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;

/**
 * Progressbar for update download
 */
public class UpdateProgressGui extends GuiScreen {

    private static final ResourceLocation BACKGROUND = new ResourceLocation("zmepeclient", "textures/background.jpg");

    /**
     * This is the target of both closeButton and Escape; UpdateGui passes in the screen that
     * opened it.
     */
    private final GuiScreen parentScreen;
    private GuiButton closeButton;

    /**
     * Shown until the first updateProgress call replaces it.
     */
    private String progressMessage = "Starting download...";
    private int progressPercent = 0;
    /**
     * Only setComplete sets this. After setError it stays false, so the in-progress layout keeps
     * showing with the error text and Escape stays inactive.
     */
    private boolean isComplete = false;

    public UpdateProgressGui(GuiScreen parent) {
        this.parentScreen = parent;
    }

    @Override
    public void func_73866_w_() {
        // Cleared so that a repeated call replaces closeButton instead of adding a second one.
        field_146292_n.clear();

        int centerX = field_146294_l / 2;
        int centerY = field_146295_m / 2;

        // The only button, so id 0 in func_146284_a is always this one. It starts hidden, and only
        // setComplete or setError set field_146125_m to true; a resize keeps its label and state.
        GuiButton old = closeButton;
        closeButton = new GuiButton(0, centerX - 80, centerY + 50, 160, 20, old == null ? "Restart Later" : old.field_146126_j);
        closeButton.field_146125_m = old != null && old.field_146125_m;
        field_146292_n.add(closeButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73734_a(0, 0, field_146294_l, field_146295_m, 0xFF000000);

        field_146297_k.func_110434_K().func_110577_a(BACKGROUND);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        func_146110_a(0, 0, 0.0F, 0.0F, field_146294_l, field_146295_m, field_146294_l, field_146295_m);

        int centerX = field_146294_l / 2;
        int centerY = field_146295_m / 2;

        int boxWidth = 420;
        int boxHeight = 150;
        func_73734_a(centerX - boxWidth / 2, centerY - boxHeight / 2, centerX + boxWidth / 2, centerY + boxHeight / 2, 0xFF1A1A1A);
        drawHollowRect(centerX - boxWidth / 2, centerY - boxHeight / 2, centerX + boxWidth / 2, centerY + boxHeight / 2, 0xFF2A2A2A, 2);

        TextRenderer font = lanvelinClient.getCustomFont();

        // The complete layout drops the message line and the bar entirely.
        if (isComplete) {
            String title = "Update Complete";
            int titleWidth = font.getStringWidth(title);
            font.drawString(title, centerX - titleWidth / 2.0f, centerY - 50, new Color(0x55FF55), false);

            String message = "Please restart your game to finish the installation";
            int messageWidth = font.getStringWidth(message);
            font.drawString(message, centerX - messageWidth / 2.0f, centerY - 20, Color.WHITE, false);
        } else {
            String title = "Downloading Update";
            int titleWidth = font.getStringWidth(title);
            font.drawString(title, centerX - titleWidth / 2.0f, centerY - 50, new Color(0x00FFFF), false);

            // The message is centered from its measured width, so a long error text can extend
            // past the 420-wide box.
            int messageWidth = font.getStringWidth(progressMessage);
            font.drawString(progressMessage, centerX - messageWidth / 2.0f, centerY - 20, Color.WHITE, false);

            int barWidth = 360;
            int barHeight = 20;
            int barX = centerX - barWidth / 2;
            int barY = centerY + 5;

            func_73734_a(barX, barY, barX + barWidth, barY + barHeight, 0xFF444444);

            // The percent is not clamped, so a value of 120 would fill 432 pixels, past the
            // 360-pixel track.
            int progressWidth = (int) (barWidth * (progressPercent / 100.0));
            func_73734_a(barX, barY, barX + progressWidth, barY + barHeight, 0xFF55FF55);

            String percentText = progressPercent + "%";
            int percentWidth = font.getStringWidth(percentText);
            font.drawString(percentText, centerX - percentWidth / 2.0f, barY + 5, Color.WHITE, false);
        }

        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Id 0 is closeButton, which can only be clicked after setComplete or setError has made it
        // visible.
        if (button.field_146127_k == 0) {
            field_146297_k.func_147108_a(parentScreen);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Escape works only after success; during the download and after an error it is ignored,
        // and super is not called.
        if (keyCode == Keyboard.KEY_ESCAPE && isComplete) {
            field_146297_k.func_147108_a(parentScreen);
        }
    }

    /**
     * Plain field writes with no scheduling or range check; the next call to func_73863_a draws
     * them.
     */
    public void updateProgress(String message, int percent) {
        this.progressMessage = message;
        this.progressPercent = percent;
    }

    public void setComplete() {
        // closeButton must already exist when the Runnable runs; func_73866_w_ creates it.
        Minecraft.func_71410_x().func_152344_a(new Runnable() {
            @Override
            public void run() {
                isComplete = true;
                closeButton.field_146125_m = true;
            }
        });
    }

    public void setError(String error) {
        // Keeps isComplete false, zeroes the bar, prefixes the message with "Error: " and renames
        // the button from "Restart Later" to "Close". The label survives rebuilds because
        // func_73866_w_ copies it from the old button.
        Minecraft.func_71410_x().func_152344_a(() -> {
            this.progressMessage = "Error: " + error;
            this.progressPercent = 0;
            closeButton.field_146125_m = true;
            closeButton.field_146126_j = "Close";
        });
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    /**
     * The same four-strip frame helper as in UpdateGui, with the strips drawn inside the bounds.
     */
    private void drawHollowRect(int left, int top, int right, int bottom, int color, int thickness) {
        func_73734_a(left, top, right, top + thickness, color);
        func_73734_a(left, bottom - thickness, right, bottom, color);
        func_73734_a(left, top, left + thickness, bottom, color);
        func_73734_a(right - thickness, top, right, bottom, color);
    }
}

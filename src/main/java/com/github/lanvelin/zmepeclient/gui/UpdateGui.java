/*
 * Shows an update prompt that compares currentVersion with latestVersion and acts on which of its
 * four buttons is clicked. func_73866_w_ rebuilds the buttons in field_146292_n. func_73863_a
 * draws the background, a framed box with the version text, and then the buttons via super.
 * func_146284_a acts on the clicked button's id. A download with a non-empty downloadUrl hands off
 * to UpdateProgressGui and AutoUpdateInstaller; the other choices may open a page in the system
 * browser and then go back to parentScreen.
 */
package com.github.lanvelin.zmepeclient.gui;

import com.github.lanvelin.zmepeclient.utils.AutoUpdateInstaller;
import com.github.lanvelin.zmepeclient.utils.fonts.CustomFontButton;
import com.github.lanvelin.zmepeclient.utils.fonts.TextRenderer;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.awt.Color;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;

/**
 * Screen offering an available update
 */
public class UpdateGui extends GuiScreen {

    private static final ResourceLocation BACKGROUND = new ResourceLocation("zmepeclient", "textures/background.jpg");

    private final String currentVersion;
    private final String latestVersion;
    /**
     * Decides the download button's path: null or empty means a browser page opens instead of an
     * in-game install.
     */
    private final String downloadUrl;
    /**
     * Every exit leads here, including the one reached through UpdateProgressGui.
     */
    private final GuiScreen parentScreen;

    private GuiButton downloadButton;
    private GuiButton githubButton;
    private GuiButton modrinthButton;
    private GuiButton laterButton;

    /**
     * When true, func_73863_a draws progressMessage and a bar in place of the versions, and clicks
     * and Escape are ignored.
     */
    private boolean isDownloading = false;
    private String progressMessage = "";
    private int progressPercent = 0;

    public UpdateGui(String currentVersion, String latestVersion, String downloadUrl, GuiScreen parent) {
        this.currentVersion = currentVersion;
        this.latestVersion = latestVersion;
        this.downloadUrl = downloadUrl;
        this.parentScreen = parent;
    }

    @Override
    public void func_73866_w_() {
        // Cleared first so that a repeated call replaces the buttons rather than adding
        // duplicates.
        field_146292_n.clear();

        int centerX = field_146294_l / 2;
        int centerY = field_146295_m / 2;

        TextRenderer font = lanvelinClient.getCustomFont();

        // The download button spans centerX+20 to centerX+180; the two 77-wide buttons below it,
        // with a 6-pixel gap, end at the same edge, since 20+77+6+77 = 180.
        downloadButton = new CustomFontButton(0, centerX + 20, centerY - 35, 160, 20, "Download & Install", font);
        field_146292_n.add(downloadButton);

        int buttonWidth = 77;
        int spacing = 6;

        githubButton = new CustomFontButton(1, centerX + 20, centerY - 10, buttonWidth, 20, "GitHub", font);
        field_146292_n.add(githubButton);

        modrinthButton = new CustomFontButton(2, centerX + 20 + buttonWidth + spacing, centerY - 10, buttonWidth, 20, "Modrinth", font);
        field_146292_n.add(modrinthButton);

        // It is 160 wide and starts 80 left of centerX, so it sits centered below the others.
        laterButton = new CustomFontButton(3, centerX - 80, centerY + 40, 160, 20, "Later", font);
        field_146292_n.add(laterButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Draws a black fill first, then the background image over it, then the centered panel.
        func_73734_a(0, 0, field_146294_l, field_146295_m, 0xFF000000);

        field_146297_k.func_110434_K().func_110577_a(BACKGROUND);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        func_146110_a(0, 0, 0.0F, 0.0F, field_146294_l, field_146295_m, field_146294_l, field_146295_m);

        int centerX = field_146294_l / 2;
        int centerY = field_146295_m / 2;

        int boxWidth = 420;
        int boxHeight = 150;
        // The panel reaches 210 either side of centerX and 75 above and below centerY, so text at
        // centerX-180 and the title at centerY-60 fall inside it.
        func_73734_a(centerX - boxWidth / 2, centerY - boxHeight / 2, centerX + boxWidth / 2, centerY + boxHeight / 2, 0xFF1A1A1A);
        drawHollowRect(centerX - boxWidth / 2, centerY - boxHeight / 2, centerX + boxWidth / 2, centerY + boxHeight / 2, 0xFF2A2A2A, 2);

        TextRenderer font = lanvelinClient.getCustomFont();

        String title = "lanvelinClient Update Available";
        int titleWidth = font.getStringWidth(title);
        font.drawString(title, centerX - titleWidth / 2.0f, centerY - 60, new Color(0x00FFFF), false);

        if (isDownloading) {
            font.drawString(progressMessage, centerX - 180, centerY - 35, Color.WHITE, false);

            int barWidth = 360;
            int barHeight = 20;
            int barX = centerX - barWidth / 2;
            int barY = centerY - 10;

            func_73734_a(barX, barY, barX + barWidth, barY + barHeight, 0xFF444444);

            // Dividing by 100.0 keeps the fraction; integer division would give 0 for anything
            // under 100. For example, 45 percent fills 360*0.45 = 162 pixels.
            int progressWidth = (int) (barWidth * (progressPercent / 100.0));
            func_73734_a(barX, barY, barX + progressWidth, barY + barHeight, 0xFF55FF55);

            String percentText = progressPercent + "%";
            int percentWidth = font.getStringWidth(percentText);
            font.drawString(percentText, centerX - percentWidth / 2.0f, barY + 5, Color.WHITE, false);
        } else {
            font.drawString("Current Version", centerX - 180, centerY - 35, new Color(0x888888), false);
            // A "v" is prefixed here, so a version string that already starts with v would show as
            // "vv".
            font.drawString("v" + currentVersion, centerX - 180, centerY - 20, new Color(0xFF5555), false);

            font.drawString("Latest Version", centerX - 180, centerY + 0, new Color(0x888888), false);
            font.drawString("v" + latestVersion, centerX - 180, centerY + 15, new Color(0x55FF55), false);
        }

        // Resets the color to opaque white so the buttons drawn by super start untinted, whatever
        // the custom font left set.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // While isDownloading is true, every button is ignored, so no second download or screen
        // switch can start.
        if (isDownloading) {
            return;
        }

        switch (button.field_146127_k) {
            case 0:
                // With no usable downloadUrl, the download button falls back to the release page
                // for latestVersion and leaves this screen.
                if (downloadUrl != null && !downloadUrl.isEmpty()) {
                    startDownload();
                } else {
                    openURL("https://github.com/example-user/example-client/releases/tag/" + latestVersion);
                    // Runs only after openURL returns, and openURL swallows its own errors, so the
                    // screen closes even when no browser opened.
                    field_146297_k.func_147108_a(parentScreen);
                }
                break;
            case 1:
                openURL("https://github.com/example-user/example-client/releases");
                field_146297_k.func_147108_a(parentScreen);
                break;
            case 2:
                openURL("https://modrinth.com/mod/example-client/versions");
                field_146297_k.func_147108_a(parentScreen);
                break;
            case 3:
                field_146297_k.func_147108_a(parentScreen);
                break;
        }
    }

    private void startDownload() {
        // The progress screen gets parentScreen rather than this screen, so closing it goes
        // straight back past this prompt.
        UpdateProgressGui progressGui = new UpdateProgressGui(parentScreen);
        field_146297_k.func_147108_a(progressGui);

        // The callbacks only forward to progressGui. updateProgress stores values directly, while
        // setComplete and setError defer their changes through func_152344_a.
        AutoUpdateInstaller.downloadAndInstall(downloadUrl, new AutoUpdateInstaller.UpdateCallback() {
            @Override
            public void onProgress(String message, int percent) {
                progressGui.updateProgress(message, percent);
            }

            @Override
            public void onComplete() {
                progressGui.setComplete();
            }

            @Override
            public void onError(String error) {
                progressGui.setError(error);
            }
        });
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Super is not called, so no key other than Escape does anything on this screen.
        if (keyCode == Keyboard.KEY_ESCAPE && !isDownloading) {
            field_146297_k.func_147108_a(parentScreen);
        }
    }

    private void openURL(String url) {
        try {
            // Any failure is printed and swallowed. Examples are a URISyntaxException from a
            // latestVersion containing a space, or Desktop being unsupported on the platform.
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    /**
     * Draws a frame as four filled strips inside the given bounds, with each corner painted by
     * both a horizontal and a vertical strip. With thickness 2, the top strip runs from top to
     * top+2.
     */
    private void drawHollowRect(int left, int top, int right, int bottom, int color, int thickness) {
        func_73734_a(left, top, right, top + thickness, color);
        func_73734_a(left, bottom - thickness, right, bottom, color);
        func_73734_a(left, top, left + thickness, bottom, color);
        func_73734_a(right - thickness, top, right, bottom, color);
    }
}

/*
 * Runs a full-screen editor where the player moves HUD elements, resizes the inventory HUD, and
 * then writes the result to the config. The inventory preview, P3 timer, scoreboard, notifications
 * and profit tracker positions are working copies held in fields of this screen and loaded from
 * the live objects or the config. The barrier timer is instead moved directly on its live object.
 * A button-0 press picks at most one element, sets its dragging flag and records the pointer
 * offset; the drag handler then moves that element or rescales the inventory preview, and the
 * release handler clears every flag. Escape copies the working values into the inventory HUD, the
 * notification module and the config, saves, and opens RewrittenClickGui.
 */
package com.github.lanvelin.zmepeclient.gui;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.features.BZNotifier;
import com.github.lanvelin.zmepeclient.utils.fonts.TextRenderer;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.awt.Color;
import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;

public class HUDEditGui extends GuiScreen {
    private final ConfigManager config;
    private final InventoryHUD inventoryHUD;

    /**
     * Working copy of the inventory HUD's top-left corner. It reaches the HUD and the config only
     * when Escape is pressed with the inventory HUD enabled.
     */
    private int previewX;
    private int previewY;
    /**
     * Working inventory scale, kept within MIN_SCALE..MAX_SCALE by every resize step;
     * getScaledWidth and getScaledHeight derive the preview box from it.
     */
    private float scale;
    private boolean isDragging = false;
    /**
     * Pointer position minus the element's corner at press time, so the element keeps the same
     * grab point while it follows the mouse instead of jumping its corner to the cursor.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private boolean isResizing = false;
    /**
     * Corner grabbed for resizing; it is only read while isResizing is true, and release resets
     * both.
     */
    private ResizeCorner activeCorner = null;
    /**
     * Side of the square corner handles; half of it (4) is the reach used both for drawing and for
     * hit-testing.
     */
    private final int handleSize = 8;

    /**
     * The barrier timer has no position fields here because its drag writes straight to the live
     * timer through setPosition.
     */
    private boolean isDraggingBarrierTimer = false;
    private int barrierTimerDragOffsetX = 0;
    private int barrierTimerDragOffsetY = 0;

    private boolean isDraggingP3Timer = false;
    private int p3TimerDragOffsetX = 0;
    private int p3TimerDragOffsetY = 0;
    /**
     * P3 timer anchor: the x is the horizontal centre of its text and bar, and the y is the top of
     * the text box.
     */
    private int p3TimerX;
    private int p3TimerY;

    private boolean isDraggingScoreboard = false;
    private int scoreboardDragOffsetX = 0;
    private int scoreboardDragOffsetY = 0;
    private int scoreboardX;
    private int scoreboardY;

    private boolean isDraggingNotifications = false;
    private int notificationsDragOffsetX = 0;
    private int notificationsDragOffsetY = 0;
    private int notificationsX;
    private int notificationsY;

    private boolean isDraggingProfitTracker = false;
    private int profitTrackerDragOffsetX = 0;
    private int profitTrackerDragOffsetY = 0;
    private int profitTrackerX;
    private int profitTrackerY;

    /**
     * Corner of the inventory preview being dragged; each corner maps the pointer to a new scale
     * differently.
     */
    private enum ResizeCorner { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    /**
     * One slot is drawn 16 px wide, and slots repeat every 18 px, which leaves a 2 px gap; nine
     * columns of 18 give the 162 px base width.
     */
    private static final int BASE_SLOT_SIZE = 16;
    private static final int BASE_SLOT_SPACING = 18;
    /**
     * Every scale change is clamped to this range, so the inventory preview spans 81 to 324 px
     * wide.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 2.0f;

    /**
     * Loads the inventory position and scale, and the notification position. The notification
     * position comes from the live module when it exists; otherwise it comes from the config with
     * 10,10 defaults.
     */
    public HUDEditGui() {
        this.config = lanvelinClient.getConfig();
        this.inventoryHUD = lanvelinClient.getInventoryHUD();

        this.previewX = inventoryHUD.getHudX();
        this.previewY = inventoryHUD.getHudY();
        this.scale = config.getFloat("inventoryHUD.scale", 1.0f);

        if (BZNotifier.notificationModule != null) {
            this.notificationsX = (int) BZNotifier.notificationModule.position.getX();
            this.notificationsY = (int) BZNotifier.notificationModule.position.getY();
        } else {
            this.notificationsX = config.getInt("notifications.x", 10);
            this.notificationsY = config.getInt("notifications.y", 10);
        }
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();

        // The defaults here depend on the scaled screen size. For example, with a scaled width of
        // 480 and height of 270, an unsaved P3 timer sits at (240, 150), and the scoreboard and
        // profit tracker sit at x 280.
        ScaledResolution sr = new ScaledResolution(field_146297_k);
        this.p3TimerX = config.getInt("p3Timer.x", sr.func_78326_a() / 2);
        this.p3TimerY = config.getInt("p3Timer.y", sr.func_78328_b() / 2 + 15);
        this.scoreboardX = config.getInt("scoreboard.x", sr.func_78326_a() - 200);
        this.scoreboardY = config.getInt("scoreboard.y", 10);
        this.profitTrackerX = config.getInt("profitTracker.x", sr.func_78326_a() - 200);
        this.profitTrackerY = config.getInt("profitTracker.y", 20);

        // The same null-checked call on func_147706_e runs again before leaving on Escape, around
        // the blur shader loaded below.
        if (field_146297_k.field_71460_t.func_147706_e() != null) {
            field_146297_k.field_71460_t.func_147706_e().func_148021_a();
        }

        // If loading the blur shader throws, the stack trace is printed and the editor still opens
        // without it.
        try {
            field_146297_k.field_71460_t.func_175069_a(new ResourceLocation("shaders/post/blur.json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 162 base pixels times scale, truncated; at scale 1.5 this gives 243.
     */
    private int getScaledWidth() {
        return (int) (162 * scale);
    }

    /**
     * With the hotbar there are four rows of 18 plus a 4 px gap above the hotbar, giving 76 base
     * pixels; without it the height is 54. At scale 1.5 with the hotbar this gives (int)(76 * 1.5)
     * = 114.
     */
    private int getScaledHeight() {
        boolean showHotbar = config.getBoolean("inventoryHUD.showHotbar", true);
        int rows = showHotbar ? 4 : 3;
        int extraHotbarSpace = showHotbar ? 4 : 0;
        return (int) ((rows * BASE_SLOT_SPACING + extraHotbarSpace) * scale);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        TextRenderer font = lanvelinClient.getCustomFont();

        // The inventory, barrier timer, P3 timer and scoreboard previews appear only when their
        // feature is enabled in the config. The press handler uses the same checks, so a hidden
        // element can never be grabbed.
        if (config.getBoolean("inventoryHUD.enabled", false)) {
            drawInventoryHUDPreview(mouseX, mouseY);
        }

        if (config.isBarrierTimerEnabled()) {
            drawBarrierTimerPreview(mouseX, mouseY);
        }

        if (config.isP3TimerEnabled()) {
            drawP3TimerPreview(mouseX, mouseY);
        }

        if (config.isNebulaScoreboardEnabled()) {
            drawScoreboardPreview(mouseX, mouseY);
        }

        // Always draw previews for notifications and profit tracker
        drawNotificationsPreview(mouseX, mouseY);
        drawProfitTrackerPreview(mouseX, mouseY);

        // The hint is centred at half of field_146294_l, the same horizontal centre used for the
        // feature list below.
        font.drawCenteredString("Drag to move text elements. ESC to save.", this.field_146294_l / 2f, 5, Color.WHITE, false);

        // The list ends with the two always-drawn elements, so hasFeatures is always true by the
        // time it is tested.
        String activeFeatures = "Editing: ";
        boolean hasFeatures = false;

        if (config.getBoolean("inventoryHUD.enabled", false)) {
            activeFeatures += "Inventory ";
            hasFeatures = true;
        }
        if (config.isBarrierTimerEnabled()) {
            activeFeatures += "BarrierTimer ";
            hasFeatures = true;
        }
        if (config.isP3TimerEnabled()) {
            activeFeatures += "P3Timer ";
            hasFeatures = true;
        }
        if (config.isNebulaScoreboardEnabled()) {
            activeFeatures += "Scoreboard ";
            hasFeatures = true;
        }
        activeFeatures += "Notifications ProfitTracker";
        hasFeatures = true;

        if (hasFeatures) {
            font.drawCenteredString(activeFeatures, this.field_146294_l / 2f, 20, new Color(0xFFFF00), false);
        }

        if (config.getBoolean("inventoryHUD.enabled", false)) {
            // The scale is shown as a percentage, for example 1.25 becomes "125.0%".
            String scaleText = String.format("Inventory Scale: %.1f%%", scale * 100);
            font.drawString(scaleText, 10, this.field_146295_m - 35, Color.WHITE, false);
        }

        font.drawString("Left-click and drag to move elements", 10, this.field_146295_m - 20, Color.WHITE, false);
        font.drawString("Elements shown even if disabled for editing", 10, this.field_146295_m - 10, Color.WHITE, false);
    }

    /**
     * Draws a translucent body, a one-pixel red border built from four strips just outside the
     * box, four corner handles, and then the slot grid.
     */
    private void drawInventoryHUDPreview(int mouseX, int mouseY) {
        int hudWidth = getScaledWidth();
        int hudHeight = getScaledHeight();

        func_73734_a(previewX, previewY, previewX + hudWidth, previewY + hudHeight, 0x40000000);
        func_73734_a(previewX - 1, previewY - 1, previewX + hudWidth + 1, previewY, 0xFFFF4444);
        func_73734_a(previewX - 1, previewY + hudHeight, previewX + hudWidth + 1, previewY + hudHeight + 1, 0xFFFF4444);
        func_73734_a(previewX - 1, previewY, previewX, previewY + hudHeight, 0xFFFF4444);
        func_73734_a(previewX + hudWidth, previewY, previewX + hudWidth + 1, previewY + hudHeight, 0xFFFF4444);

        drawHandle(previewX, previewY);
        drawHandle(previewX + hudWidth, previewY);
        drawHandle(previewX, previewY + hudHeight);
        drawHandle(previewX + hudWidth, previewY + hudHeight);

        drawInventoryPreview();
    }

    /**
     * The barrier timer position and size are read from the live timer every frame, so a drag
     * through setPosition shows up on the next draw.
     */
    private void drawBarrierTimerPreview(int mouseX, int mouseY) {
        int timerX = lanvelinClient.getBarrierTimer().getX();
        int timerY = lanvelinClient.getBarrierTimer().getY();
        int timerWidth = lanvelinClient.getBarrierTimer().getWidth();
        int timerHeight = lanvelinClient.getBarrierTimer().getHeight();

        // The fill is padded 2 px around the timer and the border sits 1 px outside that. The
        // press handler's hit area uses the same 2 px padding.
        func_73734_a(timerX - 2, timerY - 2, timerX + timerWidth + 2, timerY + timerHeight + 2, 0x80FF00FF);
        func_73734_a(timerX - 3, timerY - 3, timerX + timerWidth + 3, timerY - 2, 0xFFFF00FF);
        func_73734_a(timerX - 3, timerY + timerHeight + 2, timerX + timerWidth + 3, timerY + timerHeight + 3, 0xFFFF00FF);
        func_73734_a(timerX - 3, timerY - 2, timerX - 2, timerY + timerHeight + 2, 0xFFFF00FF);
        func_73734_a(timerX + timerWidth + 2, timerY - 2, timerX + timerWidth + 3, timerY + timerHeight + 2, 0xFFFF00FF);

        field_146289_q.func_175063_a(
                "§a3.00s",
                timerX, timerY,
                0xFFFFFF
        );
    }

    /**
     * Draws a sample countdown with a bar below it, both centred horizontally on p3TimerX, each
     * with its own background and a green border.
     */
    private void drawP3TimerPreview(int mouseX, int mouseY) {
        String previewText = "§e2.50";
        String previewBar = "§8[§c||||||||||||||||||||§7||||||||||||||||§8]";

        // The width is measured without the colour prefix so that the box fits the visible text.
        int textWidth = field_146289_q.func_78256_a("2.50");
        // Removing each section sign together with the character after it leaves only the bracket
        // and pipe glyphs for measuring.
        int barWidth = field_146289_q.func_78256_a(previewBar.replaceAll("§.", ""));

        int highlightColor = 0xFF00FF00;
        int backgroundColor = 0x80000000;

        // The text box spans p3TimerY-2 to p3TimerY+10, and its border lies 1 px beyond that.
        func_73734_a(p3TimerX - textWidth/2 - 2, p3TimerY - 2, p3TimerX + textWidth/2 + 2, p3TimerY + 10, backgroundColor);
        func_73734_a(p3TimerX - textWidth/2 - 3, p3TimerY - 3, p3TimerX + textWidth/2 + 3, p3TimerY - 2, highlightColor);
        func_73734_a(p3TimerX - textWidth/2 - 3, p3TimerY + 10, p3TimerX + textWidth/2 + 3, p3TimerY + 11, highlightColor);
        func_73734_a(p3TimerX - textWidth/2 - 3, p3TimerY - 2, p3TimerX - textWidth/2 - 2, p3TimerY + 10, highlightColor);
        func_73734_a(p3TimerX + textWidth/2 + 2, p3TimerY - 2, p3TimerX + textWidth/2 + 3, p3TimerY + 10, highlightColor);

        // The bar box spans p3TimerY+22 to p3TimerY+34, and the bar text is drawn at +25. The
        // press hit area, p3TimerY-5 to p3TimerY+40, covers both boxes.
        func_73734_a(p3TimerX - barWidth/2 - 2, p3TimerY + 22, p3TimerX + barWidth/2 + 2, p3TimerY + 34, backgroundColor);
        func_73734_a(p3TimerX - barWidth/2 - 3, p3TimerY + 21, p3TimerX + barWidth/2 + 3, p3TimerY + 22, highlightColor);
        func_73734_a(p3TimerX - barWidth/2 - 3, p3TimerY + 34, p3TimerX + barWidth/2 + 3, p3TimerY + 35, highlightColor);
        func_73734_a(p3TimerX - barWidth/2 - 3, p3TimerY + 22, p3TimerX - barWidth/2 - 2, p3TimerY + 34, highlightColor);
        func_73734_a(p3TimerX + barWidth/2 + 2, p3TimerY + 22, p3TimerX + barWidth/2 + 3, p3TimerY + 34, highlightColor);

        field_146289_q.func_175063_a(previewText, p3TimerX - textWidth/2, p3TimerY, 0xFFFFFF);
        field_146289_q.func_175063_a(previewBar, p3TimerX - barWidth/2, p3TimerY + 25, 0xFFFFFF);
    }

    /**
     * Sample lines only give the box a realistic size; nothing here reads real scoreboard data.
     */
    private void drawScoreboardPreview(int mouseX, int mouseY) {
        String[] sampleLines = {
                "§6§lSKYBLOCK",
                "§7⏣ §aHub",
                "§7Purse: §6123,456 Coins",
                "§7Bits: §b987 Bits",
                "§7Event: §dNone",
                "§r",
                "§fScouting up in dis hoe"
        };

        int width = 150;
        // 7 lines at 10 px plus 20 gives 90, the same height the press handler tests against.
        int height = sampleLines.length * 10 + 20;

        func_73734_a(scoreboardX-2, scoreboardY-2, scoreboardX+width+2, scoreboardY+height+2, 0x80000000);
        func_73734_a(scoreboardX-3, scoreboardY-3, scoreboardX+width+3, scoreboardY-2, 0xFF00FFFF);
        func_73734_a(scoreboardX-3, scoreboardY+height+2, scoreboardX+width+3, scoreboardY+height+3, 0xFF00FFFF);
        func_73734_a(scoreboardX-3, scoreboardY-2, scoreboardX-2, scoreboardY+height+2, 0xFF00FFFF);
        func_73734_a(scoreboardX+width+2, scoreboardY-2, scoreboardX+width+3, scoreboardY+height+2, 0xFF00FFFF);

        // Each line is drawn 10 px below the previous one, starting 3 px inside the box.
        for (int i = 0; i < sampleLines.length; i++) {
            field_146289_q.func_175063_a(sampleLines[i], scoreboardX + 3, scoreboardY + 3 + (i * 10), 0xFFFFFF);
        }
    }

    /**
     * Draws sample notification lines in a 250 px wide box with an orange border. It is drawn
     * whether or not notifications are enabled.
     */
    private void drawNotificationsPreview(int mouseX, int mouseY) {
        String[] sampleNotifications = {
                "§aBuy Enchanted Iron x64 @ 2,500",
                "§eSell Sugar Cane x160 @ 125",
                "§cBuy Ancient Rose x1 @ 45,000"
        };

        int width = 250;
        // 3 lines at 12 px plus 10 gives 46, while the press handler accepts clicks down to 50 px
        // below the anchor plus its 5 px margin.
        int height = sampleNotifications.length * 12 + 10;

        func_73734_a(notificationsX-2, notificationsY-2, notificationsX+width+2, notificationsY+height+2, 0x80000000);
        func_73734_a(notificationsX-3, notificationsY-3, notificationsX+width+3, notificationsY-2, 0xFFFF8000);
        func_73734_a(notificationsX-3, notificationsY+height+2, notificationsX+width+3, notificationsY+height+3, 0xFFFF8000);
        func_73734_a(notificationsX-3, notificationsY-2, notificationsX-2, notificationsY+height+2, 0xFFFF8000);
        func_73734_a(notificationsX+width+2, notificationsY-2, notificationsX+width+3, notificationsY+height+2, 0xFFFF8000);

        for (int i = 0; i < sampleNotifications.length; i++) {
            field_146289_q.func_175063_a(sampleNotifications[i], notificationsX + 3, notificationsY + 5 + (i * 12), 0xFFFFFF);
        }
    }

    /**
     * Draws a sample profit summary in a 250 px wide box with a gold border, drawn whether or not
     * the tracker is enabled.
     */
    private void drawProfitTrackerPreview(int mouseX, int mouseY) {
        String[] sampleLines = {
                "§e1x §fChimera X 192,694,167",
                "§e41x §fUndead Essence 35,998",
                "§e67x §fWither Essence 187,667",
                "§7...",
                "",
                "§6Dungeon Chest Keys x1: §c227.9K",
                "",
                "§bTotal Runs: §e23",
                "§bAverage: §c-7297 per chest",
                "§bTotal Profit §b§l[ALL TIME]§b: §c-211,630 coins"
        };

        int width = 250;
        // 10 lines at 10 px plus 10 gives 110, matching the press handler's height; the empty
        // strings still take up a row.
        int height = sampleLines.length * 10 + 10;

        func_73734_a(profitTrackerX-2, profitTrackerY-2, profitTrackerX+width+2, profitTrackerY+height+2, 0x80000000);
        func_73734_a(profitTrackerX-3, profitTrackerY-3, profitTrackerX+width+3, profitTrackerY-2, 0xFFFFD700);
        func_73734_a(profitTrackerX-3, profitTrackerY+height+2, profitTrackerX+width+3, profitTrackerY+height+3, 0xFFFFD700);
        func_73734_a(profitTrackerX-3, profitTrackerY-2, profitTrackerX-2, profitTrackerY+height+2, 0xFFFFD700);
        func_73734_a(profitTrackerX+width+2, profitTrackerY-2, profitTrackerX+width+3, profitTrackerY+height+2, 0xFFFFD700);

        for (int i = 0; i < sampleLines.length; i++) {
            field_146289_q.func_175063_a(sampleLines[i], profitTrackerX + 3, profitTrackerY + 5 + (i * 10), 0xFFFFFF);
        }
    }

    /**
     * Both sizes are truncated to whole pixels separately, so at scale 1.5 the slots are 24 px
     * wide on a 27 px step.
     */
    private void drawInventoryPreview() {
        int scaledSlotSize = (int) (BASE_SLOT_SIZE * scale);
        int scaledSpacing = (int) (BASE_SLOT_SPACING * scale);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int x = previewX + col * scaledSpacing;
                int y = previewY + row * scaledSpacing;
                func_73734_a(x, y, x + scaledSlotSize, y + scaledSlotSize, 0x80FFFFFF);
            }
        }

        if (config.getBoolean("inventoryHUD.showHotbar", true)) {
            // The hotbar row starts after three slot steps plus a 4 px gap scaled the same way. At
            // scale 1 that is 54 + 4 = 58, so its 16 px slots end at 74, inside the 76 px box.
            int hotbarY = previewY + (int) (3 * scaledSpacing + 4 * scale);
            for (int i = 0; i < 9; i++) {
                int x = previewX + i * scaledSpacing;
                func_73734_a(x, hotbarY, x + scaledSlotSize, hotbarY + scaledSlotSize, 0x80FFFF00);
            }
        }
    }

    /**
     * Draws a square of reach 4 centred on the given corner point; isInside tests the same reach
     * inclusively.
     */
    private void drawHandle(int x, int y) {
        int r = handleSize / 2;
        func_73734_a(x - r, y - r, x + r, y + r, 0xFF00AAFF);
    }

    /**
     * Returns the corner whose handle contains the pointer, testing top-left, top-right,
     * bottom-left and bottom-right in that order. The first match wins if handles overlap at small
     * sizes.
     */
    private ResizeCorner getHandleAt(int mouseX, int mouseY) {
        if (!config.getBoolean("inventoryHUD.enabled", false)) return null;

        int hudWidth = getScaledWidth();
        int hudHeight = getScaledHeight();

        // Handles are centred on the box corners, so they stick 4 px outside the box, and a click
        // there is caught even though it misses the body.
        if (isInside(mouseX, mouseY, previewX, previewY)) {
            return ResizeCorner.TOP_LEFT;
        } else if (isInside(mouseX, mouseY, previewX + hudWidth, previewY)) {
            return ResizeCorner.TOP_RIGHT;
        } else if (isInside(mouseX, mouseY, previewX, previewY + hudHeight)) {
            return ResizeCorner.BOTTOM_LEFT;
        } else if (isInside(mouseX, mouseY, previewX + hudWidth, previewY + hudHeight)) {
            return ResizeCorner.BOTTOM_RIGHT;
        }
        return null;
    }

    private boolean isInside(int mx, int my, int cx, int cy) {
        int r = handleSize / 2;
        return mx >= cx - r && mx <= cx + r && my >= cy - r && my <= cy + r;
    }

    /**
     * Picks the element under the pointer when button 0 is pressed, in this order: barrier timer,
     * P3 timer, scoreboard, notifications, profit tracker, inventory handle, then inventory body.
     * Each match sets one flag and returns, so overlapping elements resolve to the earliest in the
     * order, and at most one drag or resize runs.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        if (mouseButton == 0) {
            if (config.isBarrierTimerEnabled()) {
                int timerX = lanvelinClient.getBarrierTimer().getX();
                int timerY = lanvelinClient.getBarrierTimer().getY();
                int timerWidth = lanvelinClient.getBarrierTimer().getWidth();
                int timerHeight = lanvelinClient.getBarrierTimer().getHeight();

                if (mouseX >= timerX - 2 && mouseX <= timerX + timerWidth + 2 &&
                        mouseY >= timerY - 2 && mouseY <= timerY + timerHeight + 2) {
                    isDraggingBarrierTimer = true;
                    barrierTimerDragOffsetX = mouseX - timerX;
                    barrierTimerDragOffsetY = mouseY - timerY;
                    return;
                }
            }

            // The hit width is the wider of the text and a 36-pipe bar, plus 6, centred on
            // p3TimerX like the drawing.
            int p3TextWidth = field_146289_q.func_78256_a("2.50");
            int p3BarWidth = field_146289_q.func_78256_a("||||||||||||||||||||||||||||||||||||");
            int p3Width = Math.max(p3TextWidth, p3BarWidth) + 6;
            int p3Height = 40;

            if (config.isP3TimerEnabled() && mouseX >= p3TimerX - p3Width/2 && mouseX <= p3TimerX + p3Width/2 &&
                    mouseY >= p3TimerY - 5 && mouseY <= p3TimerY + p3Height) {
                isDraggingP3Timer = true;
                p3TimerDragOffsetX = mouseX - p3TimerX;
                p3TimerDragOffsetY = mouseY - p3TimerY;
                return;
            }

            // These fixed sizes stand in for the preview sizes, which are computed only inside the
            // draw methods; each hit area also adds a 5 px margin on every side.
            int scoreboardWidth = 150;
            int scoreboardHeight = 90;

            if (config.isNebulaScoreboardEnabled() && mouseX >= scoreboardX - 5 && mouseX <= scoreboardX + scoreboardWidth + 5 &&
                    mouseY >= scoreboardY - 5 && mouseY <= scoreboardY + scoreboardHeight + 5) {
                isDraggingScoreboard = true;
                scoreboardDragOffsetX = mouseX - scoreboardX;
                scoreboardDragOffsetY = mouseY - scoreboardY;
                return;
            }

            int notificationWidth = 250;
            int notificationHeight = 50;

            int minWidth = 150;
            int minHeight = 30;
            notificationWidth = Math.max(notificationWidth, minWidth);
            notificationHeight = Math.max(notificationHeight, minHeight);

            // Notifications and the profit tracker can be grabbed regardless of their enabled
            // state, just as they are always drawn.
            if (mouseX >= notificationsX - 5 && mouseX <= notificationsX + notificationWidth + 5 &&
                    mouseY >= notificationsY - 5 && mouseY <= notificationsY + notificationHeight + 5) {
                isDraggingNotifications = true;
                notificationsDragOffsetX = mouseX - notificationsX;
                notificationsDragOffsetY = mouseY - notificationsY;
                return;
            }

            int profitTrackerWidth = 250;
            int profitTrackerHeight = 110;

            if (mouseX >= profitTrackerX - 5 && mouseX <= profitTrackerX + profitTrackerWidth + 5 &&
                    mouseY >= profitTrackerY - 5 && mouseY <= profitTrackerY + profitTrackerHeight + 5) {
                isDraggingProfitTracker = true;
                profitTrackerDragOffsetX = mouseX - profitTrackerX;
                profitTrackerDragOffsetY = mouseY - profitTrackerY;
                return;
            }

            // Handles are tested before the body because the body test would also accept a click
            // on a handle's inner quarter, which would start a move instead of a resize.
            if (config.getBoolean("inventoryHUD.enabled", false)) {
                ResizeCorner handle = getHandleAt(mouseX, mouseY);
                if (handle != null) {
                    isResizing = true;
                    activeCorner = handle;
                    return;
                }

                int hudWidth = getScaledWidth();
                int hudHeight = getScaledHeight();
                if (mouseX >= previewX && mouseX <= previewX + hudWidth &&
                        mouseY >= previewY && mouseY <= previewY + hudHeight) {
                    isDragging = true;
                    dragOffsetX = mouseX - previewX;
                    dragOffsetY = mouseY - previewY;
                }
            }
        }
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        // Only one flag can be set after a press, so the early returns do not hide a second active
        // drag.
        if (isDraggingBarrierTimer) {
            int newX = mouseX - barrierTimerDragOffsetX;
            int newY = mouseY - barrierTimerDragOffsetY;
            lanvelinClient.getBarrierTimer().setPosition(newX, newY);
            return;
        }

        // The new corner is the pointer minus the offset taken at press; for example, grabbing 10
        // px right of the anchor keeps the anchor 10 px left of the cursor.
        if (isDraggingP3Timer) {
            p3TimerX = mouseX - p3TimerDragOffsetX;
            p3TimerY = mouseY - p3TimerDragOffsetY;
            return;
        }

        if (isDraggingScoreboard) {
            scoreboardX = mouseX - scoreboardDragOffsetX;
            scoreboardY = mouseY - scoreboardDragOffsetY;
            return;
        }

        if (isDraggingNotifications) {
            notificationsX = mouseX - notificationsDragOffsetX;
            notificationsY = mouseY - notificationsDragOffsetY;
            return;
        }

        if (isDraggingProfitTracker) {
            profitTrackerX = mouseX - profitTrackerDragOffsetX;
            profitTrackerY = mouseY - profitTrackerDragOffsetY;
            return;
        }

        if (isDragging) {
            previewX = mouseX - dragOffsetX;
            previewY = mouseY - dragOffsetY;
        }

        // Rescales from the base size in unscaled pixels; scale is assigned only at the end of
        // this block.
        if (isResizing && activeCorner != null) {
            int baseWidth = 162;
            boolean showHotbar = config.getBoolean("inventoryHUD.showHotbar", true);
            int rows = showHotbar ? 4 : 3;
            int extraHotbarSpace = showHotbar ? 4 : 0;
            int baseHeight = rows * BASE_SLOT_SPACING + extraHotbarSpace;

            float newScale = scale;
            switch (activeCorner) {
                // Only the horizontal distance from the fixed left edge counts: a pointer 243 px
                // right of previewX gives 243 / 162 = 1.5.
                case TOP_RIGHT:
                    newScale = (float) (mouseX - previewX) / baseWidth;
                    break;
                // The smaller of the width and height ratios wins, so the scaled box never extends
                // past the pointer on either axis.
                case BOTTOM_RIGHT:
                    float scaleByWidth = (float) (mouseX - previewX) / baseWidth;
                    float scaleByHeight = (float) (mouseY - previewY) / baseHeight;
                    newScale = Math.min(scaleByWidth, scaleByHeight);
                    break;
                // Only the vertical distance from the fixed top edge counts: 114 px below previewY
                // with the hotbar shown gives 114 / 76 = 1.5.
                case BOTTOM_LEFT:
                    newScale = (float) (mouseY - previewY) / baseHeight;
                    break;
                case TOP_LEFT:
                    // This is measured back from the right and bottom edges, which stay in place: the
                    // preview moves so that they keep their position at the new scale.
                    float widthScale = (float) (previewX + getScaledWidth() - mouseX) / baseWidth;
                    float heightScale = (float) (previewY + getScaledHeight() - mouseY) / baseHeight;
                    // The clamp comes before the shift so that the move matches the final scale.
                    // The getScaledWidth and getScaledHeight calls below still use the old scale.
                    // For example, at scale 1 with previewX 100 and a width-limited scale of
                    // 202/162, previewX gains 162 - 202 and becomes 60, keeping the right edge at
                    // 262.
                    newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, Math.min(widthScale, heightScale)));
                    previewX += getScaledWidth() - (int) (baseWidth * newScale);
                    previewY += getScaledHeight() - (int) (baseHeight * newScale);
                    break;
            }
            // For example, a width ratio of 2.47 is stored as 2.0, and a ratio of 0.2 is stored as
            // 0.5.
            scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        }
    }

    /**
     * Clears every drag and resize flag whichever button is released. Positions are not saved
     * here; they are only written on Escape.
     */
    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        isDragging = false;
        isDraggingBarrierTimer = false;
        isDraggingP3Timer = false;
        isDraggingScoreboard = false;
        isDraggingNotifications = false;
        isDraggingProfitTracker = false;
        isResizing = false;
        activeCorner = null;
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Escape saves, matching the "ESC to save" hint. The live HUD objects are updated before
        // the config is written, so the change shows without reloading.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            // The inventory values are pushed only when the HUD is enabled; otherwise the preview
            // could not have been shown or changed. Width and height are stored already scaled.
            if (config.getBoolean("inventoryHUD.enabled", false)) {
                inventoryHUD.setHudX(previewX);
                inventoryHUD.setHudY(previewY);
                inventoryHUD.setHudWidth(getScaledWidth());
                inventoryHUD.setHudHeight(getScaledHeight());
                inventoryHUD.setScale(scale);

                config.set("inventoryHUD.x", previewX);
                config.set("inventoryHUD.y", previewY);
                config.set("inventoryHUD.width", getScaledWidth());
                config.set("inventoryHUD.height", getScaledHeight());
                config.set("inventoryHUD.scale", scale);
            }

            // These positions are written every time, even for elements that are disabled.
            config.set("p3Timer.x", p3TimerX);
            config.set("p3Timer.y", p3TimerY);
            config.set("scoreboard.x", scoreboardX);
            config.set("scoreboard.y", scoreboardY);
            config.set("notifications.x", notificationsX);
            config.set("notifications.y", notificationsY);

            // The live notification module is moved as well, so it matches the saved config
            // without a reload.
            if (BZNotifier.notificationModule != null) {
                BZNotifier.notificationModule.position.setPosition(notificationsX, notificationsY);
            }

            config.set("profitTracker.x", profitTrackerX);
            config.set("profitTracker.y", profitTrackerY);

            // Every config.set above must run before this single save, or those values would not
            // be persisted.
            config.save();

            if (field_146297_k.field_71460_t.func_147706_e() != null) {
                field_146297_k.field_71460_t.func_147706_e().func_148021_a();
            }

            // Escape opens RewrittenClickGui and returns before super, so the base class never
            // sees the Escape key.
            field_146297_k.func_147108_a(new RewrittenClickGui());
            return;
        }
        // Any other key goes to the base GuiScreen handling.
        super.func_73869_a(typedChar, keyCode);
    }

    /**
     * Returns true unconditionally.
     */
    @Override
    public boolean func_73868_f() {
        return true;
    }
}

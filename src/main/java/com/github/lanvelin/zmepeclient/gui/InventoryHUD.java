/*
 * Draws the player's three inventory rows and, optionally, the hotbar row as a Forge overlay,
 * placed, scaled and styled from the shared config. onRenderOverlay filters events and open
 * screens and refreshes the cached styling at most every 100 ms. It then calls renderInventoryHUD,
 * which applies the scale and draws the outline, background, slots, hotbar and edit frame in that
 * order. enterEditMode and exitEditMode switch edit mode; while it is on, the mouse handlers move
 * hudX/hudY, and exiting writes position, size and scale back to the config.
 */
package com.github.lanvelin.zmepeclient.gui;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

public class InventoryHUD extends Gui {
    
    /**
     * Source of every setting. It is read in the constructor, by reloadFromConfig and by the
     * periodic refresh, and written only by saveConfig.
     */
    private final ConfigManager config;
    private final Minecraft mc;
    
    /**
     * Screen position in unscaled units. The mouse handlers compare it directly with mouse
     * coordinates, while renderInventoryHUD divides it by scale before drawing.
     */
    private int hudX;
    private int hudY;
    /**
     * hudWidth feeds scaledHudWidth, the hit test and the drag clamp; hudHeight is used by the
     * drag clamp and is saved, but drawn height comes from scaledHudHeight instead.
     */
    private int hudWidth;
    private int hudHeight;
    private float scale;
    /**
     * Sprites are 16 units wide and slots step by 18, leaving a 2-unit gap; nine columns of 18
     * give 162, the default width.
     */
    private static final int BASE_SLOT_SIZE = 16;
    private static final int BASE_SLOT_SPACING = 18;
    /**
     * Set to true only by a left click over the HUD in edit mode; cleared by a left release or by
     * exitEditMode.
     */
    private boolean isDragging = false;
    private boolean isInEditMode = false;
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;
    
    /**
     * Copies of config entries, refreshed by updateCachedConfig, so drawing each of the 36 slots
     * reads fields instead of querying the config.
     */
    private boolean rainbowOutlineEnabled = false;
    private boolean showBackgroundEnabled = false;
    private boolean showHotbarEnabled = true;
    private boolean transparentBackgroundEnabled = true;
    private int cachedBgColor = 0x80000000;
    private int cachedSlotColor = 0x40FFFFFF;
    /**
     * Drawn size in scaled units. The height is fixed at 54 (three rows of 18) or 76 (54 plus a
     * 4-unit gap plus one 18-unit hotbar row).
     */
    private int scaledHudWidth = 0;
    private int scaledHudHeight = 0;
    /**
     * Starting at 0 makes the first rendered frame refresh the cache, since any current time minus
     * 0 exceeds 100.
     */
    private long lastConfigCheckTime = 0;
    private static final long CONFIG_CACHE_INTERVAL = 100;
    
    /**
     * Reads geometry with the same keys and defaults as reloadFromConfig. scale must be loaded
     * before updateCachedConfig runs, because that method divides hudWidth by it.
     */
    public InventoryHUD() {
        this.config = lanvelinClient.getConfig();
        this.mc = Minecraft.func_71410_x();
        
        this.hudX = config.getInt("inventoryHUD.x", 10);
        this.hudY = config.getInt("inventoryHUD.y", 10);
        this.hudWidth = config.getInt("inventoryHUD.width", 162);
        this.hudHeight = config.getInt("inventoryHUD.height", 76);
        this.scale = config.getFloat("inventoryHUD.scale", 1.0f);
        
        updateCachedConfig();
    }
    
    /**
     * Also derives the scaled size: hudWidth 162 with scale 1.5 gives scaledHudWidth 108. With the
     * hotbar turned off, the height becomes 54 on the next refresh.
     */
    private void updateCachedConfig() {
        this.rainbowOutlineEnabled = config.getBoolean("inventoryHUD.rainbowOutline", false);
        this.showBackgroundEnabled = config.getBoolean("inventoryHUD.showBackground", false);
        this.showHotbarEnabled = config.getBoolean("inventoryHUD.showHotbar", true);
        this.transparentBackgroundEnabled = config.getBoolean("inventoryHUD.transparentBackground", true);
        this.cachedBgColor = config.getInt("inventoryHUD.backgroundColor", 0x80000000);
        this.cachedSlotColor = config.getInt("inventoryHUD.slotColor", 0x40FFFFFF);
        this.scaledHudWidth = (int) (hudWidth / scale);
        this.scaledHudHeight = showHotbarEnabled ? 76 : 54;
    }
    
    /**
     * Forge fires a Post event for each overlay element after it is drawn; this handler piggybacks
     * on the hotbar one.
     */
    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Without this filter the HUD would be drawn once for every element type in the same
        // frame.
        if (event.type != RenderGameOverlayEvent.ElementType.HOTBAR) {
            return;
        }
        
        // Read straight from the config every frame rather than cached, so disabling takes effect
        // on the very next frame.
        if (!config.getBoolean("inventoryHUD.enabled", true)) {
            return;
        }
        
        // These guards, repeated per slot in drawInventorySlot, skip the frame whenever the
        // player, item renderer or inventory is missing, since slot drawing dereferences all
        // three.
        if (mc.field_71439_g == null) {
            return;
        }
        
        if (mc.func_175599_af() == null) {
            return;
        }
        
        if (mc.field_71439_g.field_71071_by == null) {
            return;
        }
        
        // With a screen open, only the chat screen lets the HUD show, unless edit mode is on, in
        // which case it is drawn over any screen.
        if (mc.field_71462_r != null && !isInEditMode) {
            if (!(mc.field_71462_r instanceof GuiChat)) {
                return;
            }
        }
        
        // Refreshes once more than 100 ms have passed; at about 60 frames per second that is
        // roughly every seventh frame.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastConfigCheckTime > CONFIG_CACHE_INTERVAL) {
            updateCachedConfig();
            lastConfigCheckTime = currentTime;
        }
        
        renderInventoryHUD();
    }
    
    private void renderInventoryHUD() {
        // Paired with func_179121_F in the finally block (the push/pop pair marked in
        // drawInventorySlot), so the transform changed below is undone even if drawing throws.
        GlStateManager.func_179094_E();
        try {
            // The blur is drawn before the scale is applied, so its quads cover the whole screen
            // in unscaled units.
            if (isInEditMode) {
                drawBlurBackground();
            }
            
            GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
            GlStateManager.func_179098_w();
            GlStateManager.func_179147_l();
            GlStateManager.func_179140_f();
            
            GlStateManager.func_179152_a(scale, scale, 1.0f);
            // Divided by scale so that, once multiplied back by the scale set on the line above,
            // the corner lands on hudX/hudY: hudX 30 with scale 1.5 gives 20, drawn at 30.
            int scaledX = (int) (hudX / scale);
            int scaledY = (int) (hudY / scale);
            if (rainbowOutlineEnabled) {
                drawRainbowOutline(scaledX, scaledY);
                // The outline helpers reset colour through raw GL11 calls, so it is set here again
                // through GlStateManager before the next drawing.
                GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
            }
            if (showBackgroundEnabled) {
                // The background is drawn before the slots so that slot backgrounds and items land
                // on top of it.
                drawBackground(scaledX, scaledY);
            }
            drawInventorySlots(scaledX, scaledY);
            
            if (showHotbarEnabled) {
                drawHotbar(scaledX, scaledY);
            }
            
            // Drawn last so the red frame and hint text sit above everything else.
            if (isInEditMode) {
                drawEditModeOverlay(scaledX, scaledY);
            }
        } finally {
            GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
            GlStateManager.func_179121_F();
        }
    }
    
    /**
     * The hue runs through a full cycle every 6000 ms: at a remainder of 1500 ms it is 90°, passed
     * on as 0.25. The outline sits 2 units outside the HUD, with radius 4 and thickness 2.
     */
    private void drawRainbowOutline(int x, int y) {
        long timeMs = System.currentTimeMillis();
        float hue = (timeMs % 6000) / 6000f * 360f;
        Color rainbowColor = Color.getHSBColor(hue / 360f, 0.9f, 1.0f);
        drawSmoothRoundedRectOutline(x - 2, y - 2, scaledHudWidth + 4, scaledHudHeight + 4, 4, rainbowColor, 2);
    }

    /**
     * A radius below 1 falls back to four filled strips. Otherwise straight lines form the edges
     * and arcs form the corners, always at alpha 0.9 whatever the colour's own alpha.
     */
    private void drawSmoothRoundedRectOutline(int x, int y, int width, int height, int radius, Color color, int thickness) {
        if (radius < 1) {
            func_73734_a(x, y, x + width, y + thickness, color.getRGB());
            func_73734_a(x, y + height - thickness, x + width, y + height, color.getRGB());
            func_73734_a(x, y, x + thickness, y + height, color.getRGB());
            func_73734_a(x + width - thickness, y, x + width, y + height, color.getRGB());
            return;
        }

        // Caps the radius at half the shorter side: 166×80 with radius 4 keeps 4, but a
        // 6-unit-tall box would cap it at 3.
        radius = Math.min(radius, Math.min(width / 2, height / 2));

        // Records the prior texture and blend enables so that only what this method changed is
        // restored. Line width and colour are reset to 1 and white regardless.
        boolean textureWasEnabled = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        float r = color.getRed() / 255f, g = color.getGreen() / 255f, b = color.getBlue() / 255f, a = 0.9f;
        GL11.glColor4f(r, g, b, a);
        GL11.glLineWidth(thickness);
        // Vertices pair up as top, bottom, left and right edges. Each is shortened by radius at
        // both ends so it meets the corner arcs.
        GL11.glBegin(GL11.GL_LINES);
        GL11.glVertex2f(x + radius, y);
        GL11.glVertex2f(x + width - radius, y);
        GL11.glVertex2f(x + radius, y + height);
        GL11.glVertex2f(x + width - radius, y + height);
        GL11.glVertex2f(x, y + radius);
        GL11.glVertex2f(x, y + height - radius);
        GL11.glVertex2f(x + width, y + radius);
        GL11.glVertex2f(x + width, y + height - radius);
        GL11.glEnd();

        // Screen y grows downward, so 180–270° is the top-left quarter, 270–360° the top-right,
        // 90–180° the bottom-left and 0–90° the bottom-right.
        drawCornerArc(x + radius, y + radius, radius, thickness, 180, 270, color);
        drawCornerArc(x + width - radius, y + radius, radius, thickness, 270, 360, color);
        drawCornerArc(x + radius, y + height - radius, radius, thickness, 90, 180, color);
        drawCornerArc(x + width - radius, y + height - radius, radius, thickness, 0, 90, color);

        GL11.glLineWidth(1.0f);
        GL11.glColor4f(1f, 1f, 1f, 1f);
        if (textureWasEnabled) GL11.glEnable(GL11.GL_TEXTURE_2D);
        if (!blendWasEnabled) GL11.glDisable(GL11.GL_BLEND);
    }

    private void drawCornerArc(int cx, int cy, int radius, int thickness, int startDeg, int endDeg, Color color) {
        // Uses at least 8 segments: radius 4 gives 8 steps of 11.25° across 90°, and the inclusive
        // loop emits 9 vertices so the arc reaches endDeg.
        int segments = Math.max(8, radius);
        float step = (float)(endDeg - startDeg) / segments;
        float r = color.getRed() / 255f, g = color.getGreen() / 255f, b = color.getBlue() / 255f, a = 0.9f;

        boolean textureWasEnabled = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(r, g, b, a);
        GL11.glLineWidth(thickness);
        GL11.glBegin(GL11.GL_LINE_STRIP);
        for (int i = 0; i <= segments; i++) {
            float deg = startDeg + i * step;
            double rad = Math.toRadians(deg);
            float px = (float)(cx + Math.cos(rad) * radius);
            float py = (float)(cy + Math.sin(rad) * radius);
            GL11.glVertex2f(px, py);
        }
        GL11.glEnd();
        GL11.glLineWidth(1.0f);
        GL11.glColor4f(1f, 1f, 1f, 1f);
        if (textureWasEnabled) GL11.glEnable(GL11.GL_TEXTURE_2D);
        if (!blendWasEnabled) GL11.glDisable(GL11.GL_BLEND);
    }
    
    private void drawBackground(int x, int y) {
        // A background appears only when showBackground is on and transparentBackground is off.
        // The colour is unpacked as ARGB, so the default 0x80000000 is black at alpha 128.
        if (!transparentBackgroundEnabled) {
            Color backgroundColor = new Color(
                (cachedBgColor >> 16) & 0xFF,
                (cachedBgColor >> 8) & 0xFF,
                cachedBgColor & 0xFF,
                (cachedBgColor >> 24) & 0xFF
            );
            drawSmoothRoundedRect(x - 2, y - 2, scaledHudWidth + 4, scaledHudHeight + 4, 4, backgroundColor);
        }
    }
    
    private void drawInventorySlots(int x, int y) {
        // Rows read inventory indices 9 to 35: row 2, column 4 is 9 + 18 + 4 = 31, drawn at x +
        // 72, y + 36.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int slotIndex = 9 + row * 9 + col;
                int slotX = x + col * BASE_SLOT_SPACING;
                int slotY = y + row * BASE_SLOT_SPACING;
                
                drawInventorySlot(slotIndex, slotX, slotY);
            }
        }
    }
    
    private void drawHotbar(int x, int y) {
        if (!showHotbarEnabled) {
            return;
        }
        
        // The hotbar starts at 3 × 18 + 4 = 58, leaving a 4-unit gap below the third row, which
        // ends at 54. Its bottom at 76 matches scaledHudHeight.
        int hotbarY = y + 3 * BASE_SLOT_SPACING + 4;
        
        for (int i = 0; i < 9; i++) {
            int slotX = x + i * BASE_SLOT_SPACING;
            // The hotbar uses indices 0 to 8, left to right.
            drawInventorySlot(i, slotX, hotbarY);
        }
    }
    
    /**
     * Draws the slot background, if any, for every slot, including empty ones. Item drawing
     * happens inside a try/finally so the lighting, depth, colour and matrix changes made for the
     * item are reverted.
     */
    private void drawInventorySlot(int slotIndex, int x, int y) {
        if (mc.field_71439_g == null || mc.field_71439_g.field_71071_by == null) {
            return;
        }
        
        if (mc.func_175599_af() == null) {
            return;
        }
        
        ItemStack itemStack = mc.field_71439_g.field_71071_by.func_70301_a(slotIndex);
        
        // Dessiner le fond de slot seulement si le fond transparent est désactivé
        if (!transparentBackgroundEnabled) {
            Color slotBgColor = new Color(
                (cachedSlotColor >> 16) & 0xFF,
                (cachedSlotColor >> 8) & 0xFF,
                cachedSlotColor & 0xFF,
                (cachedSlotColor >> 24) & 0xFF
            );
            
            // An 18×18 box with radius 2, one unit larger than the 16-unit sprite on each side.
            drawSmoothRoundedRect(x - 1, y - 1, BASE_SLOT_SIZE + 2, BASE_SLOT_SIZE + 2, 
                                2, slotBgColor);
        }
        
        // A null stack is treated as an empty slot, so only the background above is drawn.
        if (itemStack == null) {
            return;
        }
        
        // Dessiner visuellement le stack Minecraft
        GlStateManager.func_179094_E();  // PushMatrix
        try {
            // Reset du renderer
            RenderHelper.func_74520_c();
            GlStateManager.func_179091_B();
            GlStateManager.func_179142_g();
            GlStateManager.func_179126_j();
            
            // Réinitialiser le test alpha pour assurer la transparence
            GL11.glEnable(GL11.GL_ALPHA_TEST);
            // Discards fragments with alpha of 0.1 or less, so the sprite's transparent edges
            // don't cover the slot background.
            GL11.glAlphaFunc(GL11.GL_GREATER, 0.1F);
            
            // Réinitialiser le blending
            GlStateManager.func_179147_l();
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
            
            // Réinitialiser la couleur pour les items enchantés/colorés
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            
            // Utiliser l'Item Renderer de Minecraft pour afficher l'item visuellement
            mc.func_175599_af().func_180450_b(itemStack, x, y);
            
            // Afficher le nombre d'items si le stack contient plus d'un item
            if (itemStack.field_77994_a > 1) {
                // Single items show no count, matching the >1 test.
                drawStackSize(itemStack, x, y);
            }
            
            // Dessiner une barre de durabilité personnalisée pour les tools avec durabilité
            if (itemStack.func_77951_h()) {
                // Skipped for items that fail func_77951_h, so the division by maxDamage below
                // only runs for items that pass this check.
                drawDurabilityBar(itemStack, x, y);
            }
        } finally {
            RenderHelper.func_74518_a();
            GlStateManager.func_179101_C();
            GlStateManager.func_179119_h();
            
            // Réinitialiser la couleur après le rendu
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            GlStateManager.func_179121_F();  // PopMatrix
        }
    }
    
    /**
     * Width is round(13 × remaining / max), clamped to 0..13. With max 250 and damage 200:
     * remaining 50, 2.6 rounds to 3, percent 0.2 gives red 255 and green round(102.0) = 102.
     */
    private void drawDurabilityBar(ItemStack itemStack, int x, int y) {
        // Calculer la durabilité
        int maxDamage = itemStack.func_77958_k();
        int currentDamage = itemStack.func_77952_i();
        int remainingDurability = maxDamage - currentDamage;
        
        // Calculer la largeur de la barre (0-13 pixels)
        int barWidth = Math.round(13.0F * remainingDurability / maxDamage);
        barWidth = Math.max(0, Math.min(13, barWidth));  // Clamp entre 0 et 13
        
        if (barWidth == 0) {
            return;  // Ne rien afficher si pas de durabilité restante
        }
        
        // Calculer la couleur (rouge -> jaune -> vert)
        float durabilityPercent = (float)remainingDurability / maxDamage;
        int red = 0;
        int green = 0;
        
        // Above half, red falls as durability rises. At 0.8: red = round(255 × 0.2 × 2) = 102,
        // green 255. At exactly 0.5 the else branch gives red 255 and green 255.
        if (durabilityPercent > 0.5F) {
            // Passer du jaune au vert (50%-100%)
            red = Math.round(255.0F * (1.0F - durabilityPercent) * 2.0F);
            green = 255;
        } else {
            // Passer du rouge au jaune (0%-50%)
            red = 255;
            green = Math.round(255.0F * durabilityPercent * 2.0F);
        }
        
        // Packed as opaque ARGB here and unpacked again into a Color at the fill below.
        int barColor = 0xFF000000 | (red << 16) | (green << 8);
        
        // Dessiner la barre de durabilité sur le sprite (sous le compteur de stack)
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(0.0F, 0.0F, 300.0F);  // Au-dessus de tout
        
        // Désactiver les textures pour dessiner les rectangles de couleur
        GlStateManager.func_179090_x();
        
        // Dessiner le fond (noir) - plus gros pour être visible
        Color barBgColor = new Color(0, 0, 0, 255);
        // A 13×2 bar along the sprite's bottom edge. Radius 1 survives the clamp, min(1, min(6,
        // 1)), so its corners are rounded.
        drawSmoothRoundedRect(x + 2, y + 13, 13, 2, 1, barBgColor);
        
        // Dessiner la barre de durabilité
        Color barFillColor = new Color((barColor >> 16) & 0xFF, (barColor >> 8) & 0xFF, barColor & 0xFF, 255);
        // The fill is one unit tall, so the radius is clamped to min(1, 0) = 0 inside
        // drawSmoothRoundedRect. It comes out square-cornered over the background's top row.
        drawSmoothRoundedRect(x + 2, y + 13, barWidth, 1, 1, barFillColor);
        
        // Réactiver les textures
        GlStateManager.func_179098_w();
        GlStateManager.func_179121_F();
    }
    
    /**
     * Right-aligns the count to the slot's bottom-right corner at 0.8 size. Two nested pushes are
     * matched by the two pops at the end.
     */
    private void drawStackSize(ItemStack itemStack, int x, int y) {
        GlStateManager.func_179094_E();  // PushMatrix
        // Dessiner au-dessus de tout
        GlStateManager.func_179109_b(0.0F, 0.0F, 300.0F);
        
        GlStateManager.func_179140_f();  // Désactiver lighting global
        GlStateManager.func_179097_i();  // Désactiver depth test
        GlStateManager.func_179084_k();  // Désactiver blend
        
        String stackSizeStr = String.valueOf(itemStack.field_77994_a);
        float textScale = 0.8F;
        // Measured sizes are multiplied by textScale because the text is drawn under the 0.8 scale
        // below.
        int scaledTextWidth = (int)(mc.field_71466_p.func_78256_a(stackSizeStr) * textScale);
        int scaledTextHeight = (int)(mc.field_71466_p.field_78288_b * textScale);
        
        // Afficher en bas à droite
        int textX = x + 16 - scaledTextWidth;
        int textY = y + 16 - scaledTextHeight;
        
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(textScale, textScale, 1.0f);
        
        // Divided back because coordinates given after the 0.8 scale shrink by the same factor:
        // textX 107 becomes 133, drawn at about 107.
        int scaledTextX = (int)(textX / textScale);
        int scaledTextY = (int)(textY / textScale);
        
        // Ombre (noir) - décalée de 1 pixel
        mc.field_71466_p.func_78276_b(stackSizeStr, scaledTextX + 1, scaledTextY + 1, 0);
        // Texte principal (blanc)
        mc.field_71466_p.func_78276_b(stackSizeStr, scaledTextX, scaledTextY, 0xFFFFFF);
        
        GlStateManager.func_179121_F();
        GlStateManager.func_179121_F();
    }
    
    /**
     * A 1-unit red frame sits between 2 and 3 units outside the HUD: top y−3..y−2, bottom at
     * height+2..+3, and sides likewise. It is drawn under the HUD's scale, so it and the hint 15
     * units above scale with it.
     */
    private void drawEditModeOverlay(int x, int y) {
        int scaledWidth = scaledHudWidth;
        int scaledHeight = scaledHudHeight;
        
        int borderColor = 0xFFFF0000;
        
        func_73734_a(x - 3, y - 3, x + scaledWidth + 3, y - 2, borderColor);
        func_73734_a(x - 3, y + scaledHeight + 2, x + scaledWidth + 3, y + scaledHeight + 3, borderColor);
        func_73734_a(x - 3, y - 2, x - 2, y + scaledHeight + 2, borderColor);
        func_73734_a(x + scaledWidth + 2, y - 2, x + scaledWidth + 3, y + scaledHeight + 2, borderColor);
        
        mc.field_71466_p.func_175063_a("Drag to move, ESC to save", x, y - 15, 0xFFFFFF);
    }
    
    /**
     * Re-reads geometry and refreshes the caches immediately, without waiting for the 100 ms
     * refresh.
     */
    public void reloadFromConfig() {
        this.hudX = config.getInt("inventoryHUD.x", 10);
        this.hudY = config.getInt("inventoryHUD.y", 10);
        this.hudWidth = config.getInt("inventoryHUD.width", 162);
        this.hudHeight = config.getInt("inventoryHUD.height", 76);
        this.scale = config.getFloat("inventoryHUD.scale", 1.0f);
        
        updateCachedConfig();
    }
    
    /**
     * Persists only geometry; the style flags and colours are read from the config but never
     * written here.
     */
    private void saveConfig() {
        config.set("inventoryHUD.x", this.hudX);
        config.set("inventoryHUD.y", this.hudY);
        config.set("inventoryHUD.width", this.hudWidth);
        config.set("inventoryHUD.height", this.hudHeight);
        config.set("inventoryHUD.scale", this.scale);
        config.save();
    }
    
    /**
     * Only sets the flag; the blur and frame appear on the next hotbar overlay event.
     */
    public void enterEditMode() {
        this.isInEditMode = true;
    }
    
    public void exitEditMode() {
        // Clearing isDragging keeps a drag that was cut off from resuming in the next edit
        // session.
        this.isInEditMode = false;
        this.isDragging = false;
        // The blur loaded while edit mode is drawn is stopped; entering edit mode again loads it anew.
        mc.field_71460_t.func_181022_b();
        saveConfig();
    }
    
    public boolean isInEditMode() {
        return isInEditMode;
    }
    
    /**
     * A left click (button 0) over the HUD starts a drag and remembers where inside the HUD it
     * grabbed: a click at (50,40) on a HUD at (30,30) stores offset (20,10).
     */
    public void handleMouseClick(int mouseX, int mouseY, int mouseButton) {
        if (!isInEditMode) return;
        
        if (mouseButton == 0 && isMouseOverHUD(mouseX, mouseY)) {
            this.isDragging = true;
            this.dragOffsetX = mouseX - hudX;
            this.dragOffsetY = mouseY - hudY;
        }
    }
    
    /**
     * Not gated on edit mode, so any left release ends a drag.
     */
    public void handleMouseRelease(int mouseX, int mouseY, int mouseButton) {
        if (mouseButton == 0) {
            this.isDragging = false;
        }
    }
    
    public void handleMouseDrag(int mouseX, int mouseY) {
        if (!isInEditMode || !isDragging) return;
        
        // Keeps the grab point under the cursor: with offset (20,10), a mouse at (200,100) puts
        // the HUD at (180,90) before clamping.
        this.hudX = mouseX - dragOffsetX;
        this.hudY = mouseY - dragOffsetY;
        
        // Keeps the HUD inside 0..(limit − size), the limit being the scaled screen size in GUI
        // units. If the limit is smaller than the HUD, max() pins it to 0.
        ScaledResolution sr = new ScaledResolution(mc);
        this.hudX = Math.max(0, Math.min(this.hudX, sr.func_78326_a() - this.hudWidth));
        this.hudY = Math.max(0, Math.min(this.hudY, sr.func_78328_b() - this.hudHeight));
    }
    
    /**
     * Width uses hudWidth as is, while height is scaledHudHeight multiplied back by scale: 76 at
     * scale 1.5 gives 114. The edges are inclusive.
     */
    private boolean isMouseOverHUD(int mouseX, int mouseY) {
        int actualHeight = (int) (scaledHudHeight * scale);
        return mouseX >= hudX && mouseX <= hudX + this.hudWidth &&
               mouseY >= hudY && mouseY <= hudY + actualHeight;
    }
    
    public int getHudX() { return hudX; }
    public int getHudY() { return hudY; }
    public void setHudX(int x) { this.hudX = x; }
    public void setHudY(int y) { this.hudY = y; }
    public int getHudWidth() { return hudWidth; }
    public int getHudHeight() { return hudHeight; }
    public void setHudWidth(int w) { this.hudWidth = w; }
    public void setHudHeight(int h) { this.hudHeight = h; }
    public float getScale() { return scale; }
    /**
     * Clamped to 0.5..2.0, so 3.0 becomes 2.0. The setters don't refresh the caches;
     * scaledHudWidth catches up at the next 100 ms refresh.
     */
    public void setScale(float s) { this.scale = Math.max(0.5f, Math.min(2.0f, s)); }
    
    /**
     * Requests the blur post shader only when none is active, so it is loaded once per edit
     * session. It then darkens the full screen with five translucent black quads; the state saved
     * on entry is restored at the end.
     */
    private void drawBlurBackground() {
        GlStateManager.func_179094_E();
        
        // Sauvegarder les attributs GL
        GlStateManager.func_179123_a();
        
        // Tenter de charger le shader blur si pas déjà actif
        if (!mc.field_71460_t.func_147702_a()) {
            mc.field_71460_t.func_175069_a(new ResourceLocation("shaders/post/blur.json"));
        }
        
        ScaledResolution sr = new ScaledResolution(mc);
        int screenWidth = sr.func_78326_a();
        int screenHeight = sr.func_78328_b();
        
        // Blur fallback: dessiner le background avec transparence
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        
        // Dessiner un overlay semi-transparent avec multiple layers pour simuler le blur
        for (int i = 0; i < 4; i++) {
            // Alphas run 0.06, 0.052, 0.044 and 0.036, stacking before the final 0.3 layer.
            float alpha = 0.06f - (i * 0.008f);  // De plus en plus transparent
            GL11.glColor4f(0.0f, 0.0f, 0.0f, alpha);
            GL11.glBegin(GL11.GL_QUADS);
            GL11.glVertex2f(0, 0);
            GL11.glVertex2f(screenWidth, 0);
            GL11.glVertex2f(screenWidth, screenHeight);
            GL11.glVertex2f(0, screenHeight);
            GL11.glEnd();
        }
        
        // Couche finale plus opaque sur tout l'écran
        GL11.glColor4f(0.0f, 0.0f, 0.0f, 0.3f);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(0, 0);
        GL11.glVertex2f(screenWidth, 0);
        GL11.glVertex2f(screenWidth, screenHeight);
        GL11.glVertex2f(0, screenHeight);
        GL11.glEnd();
        
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        
        GlStateManager.func_179099_b();
        GlStateManager.func_179121_F();
    }
    
    /**
     * Rounds all four corners.
     */
    private void drawSmoothRoundedRect(int x, int y, int width, int height, int radius, Color color) {
        drawSmoothRoundedRect(x, y, width, height, radius, color, true, true);
    }

    /**
     * Fills the centre with two rectangles forming a cross and fills each rounded corner with a
     * fan. When a side is not rounded, the second rectangle extends over that side's corners so
     * they stay square.
     */
    private void drawSmoothRoundedRect(int x, int y, int width, int height, int radius, Color color, boolean roundTop, boolean roundBottom) {
        if (radius < 1) {
            func_73734_a(x, y, x + width, y + height, color.getRGB());
            return;
        }
        // A height of 1 clamps the radius to 0 here, after the radius < 1 test has already passed.
        radius = Math.min(radius, Math.min(width / 2, height / 2));

        boolean textureWasEnabled = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        float r = color.getRed() / 255f, g = color.getGreen() / 255f, b = color.getBlue() / 255f, a = color.getAlpha() / 255f;
        GL11.glColor4f(r, g, b, a);

        if (roundTop && roundBottom) {
            func_73734_a(x + radius, y, x + width - radius, y + height, color.getRGB());
            func_73734_a(x, y + radius, x + width, y + height - radius, color.getRGB());
        } else if (roundTop) {
            func_73734_a(x + radius, y, x + width - radius, y + height, color.getRGB());
            func_73734_a(x, y + radius, x + width, y + height, color.getRGB());
        } else if (roundBottom) {
            func_73734_a(x + radius, y, x + width - radius, y + height, color.getRGB());
            func_73734_a(x, y, x + width, y + height - radius, color.getRGB());
        } else {
            func_73734_a(x, y, x + width, y + height, color.getRGB());
        }

        if (roundTop) {
            drawCornerFan(x + radius, y + radius, radius, 180, 270, color);
            drawCornerFan(x + width - radius, y + radius, radius, 270, 360, color);
        }
        if (roundBottom) {
            drawCornerFan(x + radius, y + height - radius, radius, 90, 180, color);
            drawCornerFan(x + width - radius, y + height - radius, radius, 0, 90, color);
        }
        GL11.glColor4f(1f, 1f, 1f, 1f);
        if (textureWasEnabled) GL11.glEnable(GL11.GL_TEXTURE_2D);
        if (!blendWasEnabled) GL11.glDisable(GL11.GL_BLEND);
    }

    /**
     * Fills a quarter disc with a fan around the centre vertex; unlike drawCornerArc, it uses the
     * colour's own alpha.
     */
    private void drawCornerFan(int cx, int cy, int radius, int startDeg, int endDeg, Color color) {
        int segments = Math.max(8, radius);
        float step = (float)(endDeg - startDeg) / segments;
        float r = color.getRed() / 255f, g = color.getGreen() / 255f, b = color.getBlue() / 255f, a = color.getAlpha() / 255f;

        boolean textureWasEnabled = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(r, g, b, a);
        GL11.glBegin(GL11.GL_TRIANGLE_FAN);
        GL11.glVertex2f(cx, cy);
        // The inclusive bound adds the end vertex so the fan closes exactly at endDeg.
        for (int i = 0; i <= segments; i++) {
            float deg = startDeg + i * step;
            double rad = Math.toRadians(deg);
            float px = (float)(cx + Math.cos(rad) * radius);
            float py = (float)(cy + Math.sin(rad) * radius);
            GL11.glVertex2f(px, py);
        }
        GL11.glEnd();
        GL11.glColor4f(1f, 1f, 1f, 1f);
        if (textureWasEnabled) GL11.glEnable(GL11.GL_TEXTURE_2D);
        if (!blendWasEnabled) GL11.glDisable(GL11.GL_BLEND);
    }
}

/*
 * Draws a small red dot over each hotbar slot holding an item whose ExtraAttributes id is
 * "TERMINATOR" and whose lore contains "duplex v". The Forge overlay event drives the drawing
 * after the hotbar is rendered. The static check works on any ItemStack and reads only its NBT.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class DuplexDot implements ChatUtils.ChatMessageListener {

    private final ConfigManager config;

    public DuplexDot() {
        this.config = lanvelinClient.getConfig();
    }

    @SubscribeEvent
    public void onRenderGameOverlay(RenderGameOverlayEvent.Post event) {
        if (!config.isDuplexDotEnabled()) return;
        // Post events fire once per overlay element, so drawing only on HOTBAR keeps the dots from
        // being drawn several times a frame.
        if (event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        ScaledResolution sr = new ScaledResolution(mc);
        int screenWidth = sr.func_78326_a();
        int screenHeight = sr.func_78328_b();

        // The push and the pop after the loop bracket the z translation of 275, so it does not
        // carry into later overlay drawing.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(0, 0, 275);

        // Check all hotbar slots
        for (int i = 0; i < 9; i++) {
            ItemStack item = mc.field_71439_g.field_71071_by.func_70301_a(i);
            if (item != null && isTerminatorWithDuplex(item)) {
                // Calculate slot position
                int slotX = screenWidth / 2 - 91 + (i * 20) + 8;
                int slotY = screenHeight - 16;

                // Draw small red dot
                Minecraft.func_71410_x().field_71466_p.func_175063_a("§c●", slotX - 5, slotY - 7, 0xFFFFFF);
            }
        }

        GlStateManager.func_179121_F();
    }

    public static boolean isTerminatorWithDuplex(ItemStack item) {
        if (item == null) return false;

        NBTTagCompound tag = item.func_77978_p();
        if (tag == null) return false;

        // Check if its a terminator
        NBTTagCompound extraAttributes = tag.func_74775_l("ExtraAttributes");
        if (extraAttributes == null) return false;

        String itemId = extraAttributes.func_74779_i("id");
        if (!"TERMINATOR".equals(itemId)) return false;

        return hasDuplexV(item);
    }

    private static boolean hasDuplexV(ItemStack item) {
        if (!item.func_77942_o()) return false;

        NBTTagCompound display = item.func_77978_p().func_74775_l("display");
        if (display == null || !display.func_74764_b("Lore")) return false;

        NBTTagList loreList = display.func_150295_c("Lore", 8);

        for (int i = 0; i < loreList.func_74745_c(); i++) {
            String line = loreList.func_150307_f(i);
            // Lowercasing and removing "§" codes lets "§9Duplex V" match. This is a substring
            // test, so any lore line containing "duplex v" counts.
            String cleanLine = line.toLowerCase().replaceAll("§.", "");
            if (cleanLine.contains("duplex v")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onChatMessage(String rawMessage, String cleanMessage) {
    }

    public void shutdown() {
    }
}

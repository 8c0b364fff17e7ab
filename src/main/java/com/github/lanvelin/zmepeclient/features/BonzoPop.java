/*
 * Posts a party chat notice when chat shows a Bonzo's Mask, Spirit Mask or Phoenix pet save line,
 * if the config switch for this feature is on. Each notice is queued onto the client thread before
 * the player sends it. For the Phoenix line, it also asks BarrierTimer's shared instance whether
 * inP3 is set. If that holds and a second config switch is on, it sends a different line plus a
 * follow-up scheduled 2300 later through CommandScheduler.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.CommandScheduler;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;

public class BonzoPop {

    private ConfigManager config;

    /**
     * config stays null until loadFromConfig runs or the first chat message fills it from
     * lanvelinClient.
     */
    public BonzoPop() {

        MinecraftForge.EVENT_BUS.register(this);
        ChatUtils.registerListener(this::onChatMessage);
    }

    public void loadFromConfig(ConfigManager configManager) {
        this.config = configManager;

    }

    /**
     * False when no BarrierTimer has been constructed.
     */
    private boolean isInP3() {
        BarrierTimer barrierTimer = BarrierTimer.getInstance();
        return barrierTimer != null && barrierTimer.isInP3();
    }

    private void onChatMessage(String rawMessage, String cleanMessage) {
        if (config == null) {
            config = lanvelinClient.getConfig();
        }

        if (!config.isBonzoPopEnabled()) {
            return;
        }

        // The checks are independent, so a line holding several phrases sends several notices.
        if (cleanMessage.contains("Your Bonzo's Mask saved your life!")) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                Minecraft.func_71410_x().field_71439_g.func_71165_d("/pc [ZC] Bonzo procced!");
            });
        }

        if (cleanMessage.contains("Second Wind Activated! Your Spirit Mask saved your life!")) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                Minecraft.func_71410_x().field_71439_g.func_71165_d("/pc [ZC] Spirit Mask procced!");
            });
        }

        if (cleanMessage.contains("Your Phoenix Pet saved you from certain death!")) {

            // Decided before queuing, so the queued task and the follow-up check use the same
            // value even if inP3 changes in between.
            boolean sendSafeSpotMessage = config.isBonzoPopEE2NoSpiritMaskEnabled() && isInP3();

            Minecraft.func_71410_x().func_152344_a(() -> {
                if (sendSafeSpotMessage) {
                    Minecraft.func_71410_x().field_71439_g.func_71165_d("/pc [ZC] Phoenix procced going safespot in around 1 sec!");
                } else {
                    Minecraft.func_71410_x().field_71439_g.func_71165_d("/pc [ZC] Phoenix Procced");
                }
            });

            if (sendSafeSpotMessage) {
                CommandScheduler.scheduleCommand(
                    "pc [ZC] probably safe spot by now!", 2300);
            }
        }
    }
}

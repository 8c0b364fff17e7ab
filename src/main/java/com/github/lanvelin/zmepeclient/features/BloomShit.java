/*
 * Suppresses some client-side entity spawns and rewrites words in outgoing chat. onEntityJoinWorld
 * runs at highest priority and cancels, in order: queued ids, falling blocks, and armor stands
 * whose custom names look like damage numbers or zero-health nametags. Every check after the
 * queued ids sits behind a config flag that is read on each event. processOutgoingMessage swaps
 * whole words found in chatReplacements. onPlayerAttack records the local player's last attack
 * time, which isInAttackWindow compares against a one-second window. The setters write straight to
 * ConfigManager.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class BloomShit {

    private final Minecraft mc = Minecraft.func_71410_x();
    private final ConfigManager config;

    /**
     * Matches a colour code followed only by digits and commas, for example "§71,234".
     */
    private static final Pattern GRAY_DAMAGE = Pattern.compile("^§7[\\d,]+$");
    private static final Pattern FIRE_ASPECT = Pattern.compile("^§6[\\d,]+$");
    private static final Pattern THUNDERLORD = Pattern.compile("^§9[\\d,]+$");
    private static final Pattern VENOMOUS = Pattern.compile("^§2[\\d,]+$");
    /**
     * Shape "§8[§7Lv5§8] §cName §e0§f/100§c❤", where the current health is 0. The second pattern
     * covers "Name §a0§c❤".
     */
    private static final Pattern HEALTH_PATTERN_1 = Pattern.compile("^§.\\[§.Lv\\d+§.\\] §.+ (?:§.)+0§f/.+§c❤$");
    private static final Pattern HEALTH_PATTERN_2 = Pattern.compile("^.+ (?:§.)+0§c❤$");

    /**
     * The length bounds reject names before any regex runs. For example, "§71,234" has length 7
     * and passes.
     */
    private static final int MAX_DAMAGE_LENGTH = 15;
    private static final int MIN_DAMAGE_LENGTH = 3;
    private static final int MIN_HEALTH_LENGTH = 5;

    private Map<String, String> chatReplacements = new HashMap<>();

    private Set<Integer> blockedEntityIds = new HashSet<>();

    private long lastAttackTime = 0;
    private static final long ATTACK_WINDOW = 1000;

    public BloomShit() {
        this.config = lanvelinClient.getConfig();

        chatReplacements.put("=/", "≠");
        chatReplacements.put("ez", "\uFF45\uFF5A");
    }

    @SubscribeEvent
    public void onPlayerAttack(AttackEntityEvent event) {
        // Compared by reference with the local player, so attacks by other players are ignored.
        if (event.entityPlayer == mc.field_71439_g) {
            lastAttackTime = System.currentTimeMillis();
        }
    }

    public boolean isInAttackWindow() {
        // With an attack at 10000 ms, this is true at 10999 and false from 11000 on.
        return System.currentTimeMillis() - lastAttackTime < ATTACK_WINDOW;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        if (!event.world.field_72995_K) return;

        // An id found here cancels one spawn and is then removed, so a later entity with that id
        // spawns normally.
        if (blockedEntityIds.contains(event.entity.func_145782_y())) {
            event.setCanceled(true);
            blockedEntityIds.remove(event.entity.func_145782_y());
            return;
        }

        if (config.isBloomShitHideFallingBlocksEnabled() && event.entity instanceof EntityFallingBlock) {
            event.setCanceled(true);
            return;
        }

        if (!(event.entity instanceof EntityArmorStand)) return;

        EntityArmorStand armorStand = (EntityArmorStand) event.entity;

        if (shouldHideDamageArmorStand(armorStand)) {
            event.setCanceled(true);
            return;
        }
        
        if (config.isBloomShitHide0HealthNametagsEnabled() && shouldHideHealthArmorStand(armorStand)) {
            event.setCanceled(true);
            return;
        }
    }
    
    private boolean shouldHideDamageArmorStand(EntityArmorStand armorStand) {
        if (!armorStand.func_145818_k_()) return false;

        String name = armorStand.func_95999_t();
        if (name == null) return false;

        int len = name.length();

        if (len < MIN_DAMAGE_LENGTH || len > MAX_DAMAGE_LENGTH) return false;

        // Checks the first two characters before running the regex.
        if (config.isBloomShitHideGrayDamageEnabled() && len >= 3 && name.charAt(0) == '§' && name.charAt(1) == '7') {
            if (GRAY_DAMAGE.matcher(name).matches()) {
                return true;
            }
        }

        // The second character picks which single pattern is tried.
        if (config.isBloomShitHideEnchantDamageEnabled() && len >= 3 && name.charAt(0) == '§') {
            char colorCode = name.charAt(1);

            if (colorCode == '6' && FIRE_ASPECT.matcher(name).matches()) {
                return true;
            }

            if (colorCode == '9' && THUNDERLORD.matcher(name).matches()) {
                return true;
            }

            if (colorCode == '2' && VENOMOUS.matcher(name).matches()) {
                return true;
            }
        }

        return false;
    }
    
    private boolean shouldHideHealthArmorStand(EntityArmorStand armorStand) {
        if (!armorStand.func_145818_k_()) return false;

        String name = armorStand.func_95999_t();
        if (name == null) return false;

        int len = name.length();

        if (len < MIN_HEALTH_LENGTH) return false;

        // This cheap ending check runs before the two regexes.
        if (!name.endsWith("❤")) return false;

        return HEALTH_PATTERN_1.matcher(name).matches() || HEALTH_PATTERN_2.matcher(name).matches();
    }
    
    public String processOutgoingMessage(String message) {
        if (!config.isChatFormatterEnabled() || !config.isBloomShitChatEditorEnabled()) {
            return message;
        }
        
        // Commands pass through unchanged unless they start with /pc, /ac or /gc. This is a prefix
        // test, so any command beginning with those letters is also rewritten.
        if (message.startsWith("/") && !message.startsWith("/pc") && 
            !message.startsWith("/ac") && !message.startsWith("/gc")) {
            return message;
        }
        
        // Splits on single spaces and looks up the lowercased word, so only whole words match. For
        // example, "gg EZ" becomes ["gg","EZ"], and "EZ" hits the key "ez"; "ez!" would not match.
        String[] words = message.split(" ");
        boolean replaced = false;
        
        for (int i = 0; i < words.length; i++) {
            String lowerWord = words[i].toLowerCase();
            if (chatReplacements.containsKey(lowerWord)) {
                words[i] = chatReplacements.get(lowerWord);
                replaced = true;
            }
        }
        
        // The message is rebuilt with single spaces only when a replacement happened. Otherwise
        // the original string is returned.
        if (replaced) {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < words.length; i++) {
                if (i > 0) result.append(" ");
                result.append(words[i]);
            }
            return result.toString();
        }
        
        return message;
    }

    /**
     * These setters only write config flags. The event handlers read the flags again on each
     * event, so a change applies to the next spawn or message.
     */
    public void setHideGrayDamageNumbers(boolean hide) {
        config.setBloomShitHideGrayDamageEnabled(hide);
    }

    public void setHideEnchantDamageNumbers(boolean hide) {
        config.setBloomShitHideEnchantDamageEnabled(hide);
    }

    public void setHideSoulweaverSkulls(boolean hide) {
        config.setBloomShitHideSoulweaverSkullsEnabled(hide);
    }
    
    public void setHide0HealthNametags(boolean hide) {
        config.setBloomShitHide0HealthNametagsEnabled(hide);
    }

    public void setChatEditor(boolean enable) {
        config.setBloomShitChatEditorEnabled(enable);
    }

    public void setHideFallingBlocks(boolean hide) {
        config.setBloomShitHideFallingBlocksEnabled(hide);
    }
}

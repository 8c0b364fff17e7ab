/*
 * Runs two dungeon helpers: a chat listener that, when party auto chat is on, sends "/chat p"
 * after a party join message or after another player's party invite, and a bat death detector
 * that, inside a dungeon per ScoreboardReader, announces nearby bat deaths and may show a fading
 * "Bat Killed" title. The listener is registered through ChatUtils in the constructor; the
 * @SubscribeEvent methods run only once the object is registered with an event bus. onEntityDeath
 * sets displayText and displayTextStartTime, onRenderOverlay reads them each frame and
 * onWorldUnload clears them. Cooldown and duplicate state is static, so it is shared by all
 * instances.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.ScoreboardReader;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

public class UwUAddonsStuff {
    // Party detection patterns
    private static final Pattern PARTY_JOIN = Pattern.compile("You have joined (.+)('|'s)? party!");
    /**
     * Group 1 is the inviter's name of 1 to 16 word characters, used to skip invites the player
     * sent.
     */
    private static final Pattern PARTY_INVITE = Pattern.compile("(\\w{1,16}) invited .+ to the party! They have 60 seconds to accept.");

    // Cooldown for chat commands
    private static final long CHAT_COOLDOWN_MS = 300;
    /**
     * Shared by both patterns, so one sent command blocks any other for 300 ms.
     */
    private static long lastChatCommandTime = 0;

    // Cooldown for bat death detection to prevent spam
    private static long lastBatDeathTime = 0;
    private static final long BAT_DEATH_COOLDOWN_MS = 500; // 500ms cooldown between bat death detections

    // Store last processed message to prevent duplicates
    private static String lastChatMessage = "";

    private final ScoreboardReader scoreboardReader;

    // Display text for "Bat Killed"
    private String displayText = "";
    /**
     * 0 means no title is pending; onRenderOverlay only draws when this is above 0.
     */
    private long displayTextStartTime = 0;
    private static final long TEXT_DISPLAY_DURATION = 2000;

    /**
     * Each construction registers one more listener with ChatUtils.
     */
    public UwUAddonsStuff() {
        this.scoreboardReader = ScoreboardReader.getInstance();

        ChatUtils.registerListener((rawMessage, cleanMessage) -> {
            // Prevent duplicate processing of the same message
            if (cleanMessage.equals(lastChatMessage)) {
                return;
            }
            // Stored before the config check, so only back-to-back identical messages are skipped:
            // A, A processes A once, but A, B, A processes it twice.
            lastChatMessage = cleanMessage;

            if (!lanvelinClient.getConfig().isPartyAutoChatEnabled()) return;

            long now = System.currentTimeMillis();
            // Messages inside the window are dropped, not queued.
            if (now - lastChatCommandTime < CHAT_COOLDOWN_MS) return;

            Matcher partyJoinMatcher = PARTY_JOIN.matcher(cleanMessage);
            if (partyJoinMatcher.find()) {
                ChatUtils.sendMessage("/chat p");
                lastChatCommandTime = now;
                return;
            }

            Matcher partyInviteMatcher = PARTY_INVITE.matcher(cleanMessage);

            if (partyInviteMatcher.find()) {
                String player = partyInviteMatcher.group(1);
                if (!player.equals(Minecraft.func_71410_x().field_71439_g.func_70005_c_())) {
                    ChatUtils.sendMessage("/chat p");
                    lastChatCommandTime = now;
                }
            }
        });
    }

    /**
     * Checks run in order: config flag, dungeon, bat type, cooldown, player present, distance.
     */
    @SubscribeEvent
    public void onEntityDeath(LivingDeathEvent event) {
        if (!lanvelinClient.getConfig().isBatDeathDetectorEnabled()) {
            return;
        }

        scoreboardReader.getScoreboardLines();
        if (!scoreboardReader.inDungeon()) {
            return;
        }

        if (!(event.entity instanceof EntityBat)) {
            return;
        }

        // Prevent multiple triggers from the same bat death event
        long now = System.currentTimeMillis();
        // A second bat death within 500 ms of the last reported one is ignored.
        if ((now - lastBatDeathTime) < BAT_DEATH_COOLDOWN_MS) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        double distance = mc.field_71439_g.func_70032_d(event.entity);
        // Deaths farther than 30.0 return before lastBatDeathTime is set, so they don't start the
        // cooldown.
        if (distance > 30.0) {
            return;
        }

        // Set cooldown to prevent duplicate triggers
        lastBatDeathTime = now;

        mc.field_71439_g.func_145747_a(new ChatComponentText("§3[lanvelinClient] §fBat Death Detected"));

        if (lanvelinClient.getConfig().isBatDeathTitleEnabled()) {
            displayText = "§3Bat Killed";
            displayTextStartTime = System.currentTimeMillis();
        }
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Drawing only after the HOTBAR element limits the title to one draw per frame.
        if (event.type != RenderGameOverlayEvent.ElementType.HOTBAR) {
            return;
        }

        // Only render if we have display text and it hasn't expired
        if (displayTextStartTime > 0) {
            long elapsed = System.currentTimeMillis() - displayTextStartTime;
            // The elapsed >= 0 test skips drawing if the clock moved backwards.
            if (elapsed < TEXT_DISPLAY_DURATION && elapsed >= 0) {
                renderBigText(elapsed);
            }
        }
    }

    /**
     * Alpha ramps up over the first 500 ms and down over the last 500 ms: elapsed 250 gives 0.5,
     * 1000 gives 1.0, 1750 gives (2000 - 1750) / 500 = 0.5.
     */
    private void renderBigText(long elapsed) {
        if (elapsed < 32) return;

        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc);

        int centerX = sr.func_78326_a() / 2;
        int centerY = sr.func_78328_b() / 2;

        // Fade in over the first 500ms and out over the last 500ms
        float alpha = 1.0f;
        if (elapsed < 500) {
            alpha = elapsed / 500.0f;
        } else if (elapsed > TEXT_DISPLAY_DURATION - 500) {
            alpha = (TEXT_DISPLAY_DURATION - elapsed) / 500.0f;
        }
        // The last 32 ms are skipped too, matching the early return for the first 32 ms.
        if (alpha <= 0.0f || elapsed > (TEXT_DISPLAY_DURATION - 32)) {
            return;
        }
        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        // Standard source-alpha blending for color, so the fade alpha packed into color takes
        // effect.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

        GlStateManager.func_179109_b(centerX, centerY, 0.0f);
        GlStateManager.func_179152_a(3.0f, 3.0f, 3.0f);

        int textWidth = mc.field_71466_p.func_78256_a(displayText);
        // Alpha goes into the top byte: alpha 0.5 gives 127 << 24 | 0xFFFFFF = 0x7FFFFFFF.
        int color = (int) (alpha * 255) << 24 | 0xFFFFFF;

        // An x of -textWidth / 2 centres the text on the origin.
        mc.field_71466_p.func_78276_b(displayText, -textWidth / 2, -10, color);

        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    // Reset display state when leaving world
    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        // Clearing the start time stops a pending title from carrying into the next world.
        displayText = "";
        displayTextStartTime = 0;
    }
}

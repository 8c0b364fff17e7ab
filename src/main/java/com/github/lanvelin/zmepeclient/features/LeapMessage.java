/*
 * Reacts to the dungeon leap message "You have teleported to NAME!" by sending a configurable
 * party-chat message and, if enabled, hiding nearby players for a configured number of seconds.
 * The chat listener sets hidePlayers and arms a java.util.Timer to clear it. onRenderPlayer reads
 * the flag on each player render and cancels it for other players within the configured distance
 * while the scoreboard reports a dungeon. World loads reset the flag, and both world loads and
 * shutdown cancel any pending timer.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.ScoreboardReader;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class LeapMessage implements ChatUtils.ChatMessageListener {
    private static final boolean DEBUG_MODE = false;
    /**
     * Anchored at both ends, so the whole clean line must match; the group takes everything up to
     * the final "!", e.g. "You have teleported to Player1!" yields "Player1".
     */
    private static final Pattern LEAP_PATTERN = Pattern.compile("^You have teleported to (.+)!$");

    private final ConfigManager config;
    private final ScoreboardReader scoreboardReader;
    private final Minecraft mc;
    /**
     * Volatile because the Timer thread clears it while render events read it.
     */
    private volatile boolean hidePlayers = false;
    private Timer hideTimer = null;

    public LeapMessage() {
        this.config = lanvelinClient.getConfig();
        this.scoreboardReader = ScoreboardReader.getInstance();
        this.mc = Minecraft.func_71410_x();

        ChatUtils.registerListener(this);
    }

    @Override
    public void onChatMessage(String rawMessage, String cleanMessage) {
        if (!config.isLeapMessageEnabled()) return;

        // Check if we're in dungeon using scoreboard reader
        scoreboardReader.getScoreboardLines();
        if (!scoreboardReader.inDungeon()) return;

        // Parse: "You have teleported to NAME!"
        Matcher matcher = LEAP_PATTERN.matcher(cleanMessage);
        if (matcher.find()) {
            String playerName = matcher.group(1);

            String message = config.getLeapMessageText();
            // ${name} is replaced before {name}; in the other order "${name}" would become
            // "$Player1".
            message = message.replace("${name}", playerName)
                    .replace("{name}", playerName);

            ChatUtils.sendMessage("/pc " + message);

            if (config.isLeapHideAfterLeapEnabled()) {
                // A new leap while hiding is active restarts the countdown rather than adding to
                // it.
                startHidingPlayers(config.getLeapHideTime());
            }
        }
    }

    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        scoreboardReader.resetDungeonStatus();
        hidePlayers = false;

        // Cancelling drops a pending reset so a timer armed in the previous world cannot fire
        // after the load.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    @SubscribeEvent
    public void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (!hidePlayers) return;
        if (!config.isLeapHideAfterLeapEnabled()) return;

        EntityPlayer renderingPlayer = event.entityPlayer;
        EntityPlayer localPlayer = mc.field_71439_g;

        if (renderingPlayer == localPlayer) return;

        // Check distance using configurable max distance
        double distance = renderingPlayer.func_70032_d(localPlayer);
        // Players at exactly the configured distance are still hidden, since only a greater
        // distance returns here.
        if (distance > config.getLeapHideDistance()) return;

        // Double-check they're a teammate using scoreboard reader
        if (isDungeonTeammate(renderingPlayer)) {
            event.setCanceled(true);
        }
    }

    private void startHidingPlayers(double seconds) {
        if (hideTimer != null) {
            hideTimer.cancel();
        }

        hidePlayers = true;
        // Each call cancels the old Timer and creates a new one; e.g. seconds 2.5 schedules the
        // reset after 2500 ms.
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hidePlayers = false;
            }
        }, (long)(seconds * 1000));
    }

    /**
     * Returns true for any player other than the local one while inDungeon holds, so every nearby
     * player qualifies.
     */
    private boolean isDungeonTeammate(EntityPlayer player) {
        // TODO: Implement proper team detection
        // For now, hide all visible players except yourself when in dungeon
        return player != mc.field_71439_g && scoreboardReader.inDungeon();
    }

    public void shutdown() {
        ChatUtils.unregisterListener(this);
        // Cancelling here stops a pending reset from running after shutdown.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }
}

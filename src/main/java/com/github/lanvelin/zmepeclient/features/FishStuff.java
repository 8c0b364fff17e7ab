/*
 * Watches chat for Crimson Isle sea-creature and boss spawn messages. When the alert option is on
 * and the scoreboard shows a Crimson Isle location, it posts the player's block coordinates with
 * the mob name to all chat, party chat or both. The listener is registered on construction and
 * removed by shutdown, which also stops the single-thread scheduler used to delay the second
 * message.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.ScoreboardReader;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;

public class FishStuff implements ChatUtils.ChatMessageListener {
    private final Minecraft mc = Minecraft.func_71410_x();
    /**
     * One worker thread, used only to delay the party-chat copy when both channels are enabled.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Read once at construction, so lanvelinClient.getConfig() must already return a config when
     * this object is built; later calls use it without a null check.
     */
    private final ConfigManager config = lanvelinClient.getConfig();

    public FishStuff() {
        ChatUtils.registerListener(this);
    }

    @Override
    public void onChatMessage(String rawMessage, String cleanMessage) {
        // The single Jawbus alert setting gates every mob in the list below, not just Jawbus.
        if (!config.isJawbusAlertEnabled()) return;
        // Formatting codes are stripped again from the clean text before any substring match.
        cleanMessage = ChatUtils.removeFormatting(cleanMessage);

        // The scoreboard is scanned for every chat line while the option is on, before any text
        // matching.
        if (!isInCrimsonIsle()) return;

        // Branches are tested in order, so at most one mob is handled per chat line.
        if (cleanMessage.contains("Lord Jawbus has arrived")) {
            handleMobSpawn("Jawbus");
        } else if (cleanMessage.contains("you have disturbed the Wiki Tiki")) {
            handleMobSpawn("Wiki Tiki");
        } else if (cleanMessage.contains("A massive Titanoboa surfaces")) {
            handleMobSpawn("Titanoboa");
        } else if (cleanMessage.contains("You hear a massive rumble as Thunder emerges")) {
            handleMobSpawn("Thunder");
        } else if (cleanMessage.contains("A Vanquisher is spawning nearby!")) {
            handleMobSpawn("Vanquisher");
        } else if (cleanMessage.contains("Ragnarok is here")) {
            handleMobSpawn("Ragnarok");
        }
    }

    private boolean isInCrimsonIsle() {
        ScoreboardReader reader = ScoreboardReader.getInstance();
        // True when any scoreboard line contains one of these area names, tested by substring
        // through containsText.
        return reader.containsText("Crimson Isle") ||
                reader.containsText("Stronghold") ||
                reader.containsText("Barbarian Outpost") ||
                reader.containsText("The Bastion") ||
                reader.containsText("Blazing Volcano") ||
                reader.containsText("Burning Desert") ||
                reader.containsText("Cathedral") ||
                reader.containsText("Crimson Fields") ||
                reader.containsText("Dojo") ||
                reader.containsText("Dragontail") ||
                reader.containsText("Forgotten Skull") ||
                reader.containsText("Kuudra's End") ||
                reader.containsText("Mage Outpost") ||
                reader.containsText("Magma Chamber") ||
                reader.containsText("Mystic Marsh") ||
                reader.containsText("Odger's Hut") ||
                reader.containsText("Ruins of Ashfang") ||
                reader.containsText("Scarleton") ||
                reader.containsText("The Wasteland") ||
                reader.containsText("Matriarch's Lair") ||
                reader.containsText("Belly of the Beast") ||
                reader.containsText("Aura's Lab");
    }

    private void handleMobSpawn(String mobName) {
        if (mc.field_71439_g != null) {
            // The casts truncate toward zero, so an x of -12.7 is reported as -12, not -13.
            int x = (int) mc.field_71439_g.field_70165_t;
            int y = (int) mc.field_71439_g.field_70163_u;
            int z = (int) mc.field_71439_g.field_70161_v;
            String coordMessage = String.format("x: %d, y: %d, z: %d | [lanvelinClient] %s Spawned!", x, y, z, mobName);

            boolean sendInAllChat = config.isJawbusAlertSendInAllChatEnabled();
            boolean sendInPartyChat = config.isJawbusAlertSendInPartyChatEnabled();

            if (sendInAllChat && sendInPartyChat) {
                ChatUtils.sendMessage("/ac " + coordMessage);
                // The party copy waits 300 ms on the scheduler thread and is then handed to
                // mc.func_152344_a as a task.
                scheduler.schedule(() -> {
                    mc.func_152344_a(() -> ChatUtils.sendMessage("/pc " + coordMessage));
                }, 300, TimeUnit.MILLISECONDS);
            } else if (sendInAllChat) {
                ChatUtils.sendMessage("/ac " + coordMessage);
            } else if (sendInPartyChat) {
                ChatUtils.sendMessage("/pc " + coordMessage);
            }
        }
    }

    public void shutdown() {
        ChatUtils.unregisterListener(this);
        scheduler.shutdown();
        try {
            // Waits up to 800 ms so a pending delayed message can still go out, then cancels
            // anything left.
            if (!scheduler.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            // If the waiting thread is interrupted, pending tasks are cancelled at once.
            scheduler.shutdownNow();
        }
    }
}

/*
 * Reads party chat and issues party kick commands from it. Every chat line reaches onChatMessage
 * through the ChatUtils listener, which checks config switches and then fans out to three
 * handlers. The first runs the ChatUtils parsers on the line. The second kicks anyone who posts a
 * party message starting with "[Skyblocker]". The third keeps a two-minute list: kick
 * confirmations add a lowercase name to recentKicks, and a later join by that name is kicked
 * again. Both maps are static and shared by all instances, and a Timer thread removes entries
 * while chat handling reads them, so the maps are concurrent.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.CommandScheduler;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;

public class Autokick {

    /**
     * Lowercase names kicked within the last two minutes; only the key matters.
     */
    private static final ConcurrentHashMap<String, Boolean> recentKicks = new ConcurrentHashMap<>();
    /**
     * Lowercase name to the time of the last re-kick, used to ignore repeated join lines for the
     * same player.
     */
    private static final ConcurrentHashMap<String, Long> recentlyProcessedJoins = new ConcurrentHashMap<>();

    private static final Timer timer = new Timer();

    private final ConfigManager config;

    private static final long JOIN_DEBOUNCE_MS = 1000;

    /**
     * Registers on the Forge bus and as a ChatUtils listener, so each new instance receives chat
     * lines independently.
     */
    public Autokick() {
        this.config = lanvelinClient.getConfig();
        MinecraftForge.EVENT_BUS.register(this);

        ChatUtils.registerListener(this::onChatMessage);
    }

    private void onChatMessage(String rawMessage, String cleanMessage) {

        if (!config.getBoolean("autokick.enabled", false)) return;

        if (config.getBoolean("autokick.debug.enabled", false)) {
            handleDebugLogging(rawMessage, cleanMessage);
        }

        if (config.getBoolean("autokick.skyblocker.enabled", false)) {
            handleSkyblockerDetection(rawMessage, cleanMessage);
        }

        // Confirmations are handled before joins, so a removal line fills recentKicks before any
        // join line that follows it.
        if (config.getBoolean("autokick.recentlyKicked.enabled", false)) {
            handleKickConfirmations(cleanMessage);

            handlePartyJoins(rawMessage, cleanMessage);
        }
    }

    /**
     * Runs the ChatUtils parsers on raw text. The Party Finder parse runs only if the clean text
     * also holds the "Party Finder > " prefix. Return values are not kept.
     */
    private void handleDebugLogging(String rawMessage, String cleanMessage) {
        if (ChatUtils.isPartyMessage(rawMessage)) {

            ChatUtils.getPartyMessageSender(rawMessage);
            ChatUtils.getPartyMessageContent(rawMessage);
        }

        if (cleanMessage.contains("Party Finder > ") && ChatUtils.isPartyFinderJoinMessage(rawMessage)) {
            ChatUtils.extractPlayerFromPartyFinderJoin(rawMessage);
            ChatUtils.extractClassFromJoinMessage(rawMessage);
        }

        if (cleanMessage.contains(" joined the party.") || cleanMessage.contains(" left the party.")) {
            ChatUtils.extractPlayerNameFromJoinMessage(rawMessage);
        }

        if (cleanMessage.contains(" has been removed from the party.") ||
                cleanMessage.contains(" because they were offline.")) {

        }

        if (cleanMessage.contains("Kicked ")) {
        }

        if (cleanMessage.contains("Party disbanded") || cleanMessage.contains("The party was disbanded")) {
        }

        if (cleanMessage.contains("You have joined")) {
        }

        if (cleanMessage.contains("The party leader has been transferred") || cleanMessage.contains("has promoted")) {
        }

        if (cleanMessage.contains("You have been promoted")) {

        }

        if (cleanMessage.contains("The party leader") && cleanMessage.contains("warped")) {
        }
    }

    private void handleSkyblockerDetection(String rawMessage, String cleanMessage) {

        if (!cleanMessage.startsWith("Party > ")) {
            return;
        }

        // First ": " after the prefix. For "Party > [MVP+] Steve: [Skyblocker] hi" it splits the
        // sender part "[MVP+] Steve" from the content "[Skyblocker] hi".
        int colonIndex = cleanMessage.indexOf(": ");
        if (colonIndex == -1) return;

        String messageContent = cleanMessage.substring(colonIndex + 2).trim();

        if (!messageContent.startsWith("[Skyblocker]")) {
            return;
        }

        // The line is known to start with "Party > ", so this finds the prefix's arrow at index 6.
        // The sender text is what lies between that arrow and the colon.
        int arrowIndex = cleanMessage.indexOf("> ");
        if (arrowIndex == -1) return;

        String playerPart = cleanMessage.substring(arrowIndex + 2, colonIndex).trim();

        String playerName = ChatUtils.extractPlayerNameFromPart(playerPart);

        if (playerName != null && !playerName.isEmpty()) {
            Minecraft mc = Minecraft.func_71410_x();
            // The player's own Skyblocker message is ignored, so the client never kicks itself.
            if (mc.field_71439_g != null && playerName.equals(mc.field_71439_g.func_70005_c_())) {
                return;
            }

            // Three commands go to CommandScheduler with delays 0, 300 and 600, so !ptme, then the
            // kick, then the announcement are queued in that order.
            CommandScheduler.scheduleCommand("pc !ptme", 0);
            CommandScheduler.scheduleCommand("p kick " + playerName, 300);
            CommandScheduler.scheduleCommand("pc [lanvelinClient] " + playerName + " has been kicked for using Skyblocker!", 600);
        }
    }

    /**
     * Accepts two confirmation shapes. One is "<name> has been removed from the party." The other
     * is "Kicked <name> because they were offline.", where the name part is taken from between the
     * two phrases.
     */
    private void handleKickConfirmations(String cleanMessage) {

        if (cleanMessage.contains(" has been removed from the party.")) {
            int endIndex = cleanMessage.indexOf(" has been removed from the party.");
            // An index of 0 means nothing comes before the phrase, so there is no name to record.
            if (endIndex > 0) {
                String playerPart = cleanMessage.substring(0, endIndex).trim();

                String player = ChatUtils.extractPlayerNameFromPart(playerPart);

                if (player != null && !player.isEmpty()) {
                    addToRecentKicks(player);
                }
            }
        } else if (cleanMessage.startsWith("Kicked ") && cleanMessage.contains(" because they were offline.")) {
            String playerPart = cleanMessage.substring("Kicked ".length(),
                    cleanMessage.indexOf(" because they were offline."));

            String player = ChatUtils.extractPlayerNameFromPart(playerPart);

            if (player != null && !player.isEmpty()) {
                addToRecentKicks(player);
            }
        }
    }

    /**
     * Tries the Party Finder join format first. It falls back to the plain " joined the party."
     * line only when that yields nothing.
     */
    private void handlePartyJoins(String rawMessage, String cleanMessage) {

        String player = null;

        if (ChatUtils.isPartyFinderJoinMessage(cleanMessage)) {
            player = ChatUtils.extractPlayerFromPartyFinderJoin(cleanMessage);
        }

        if (player == null && cleanMessage.contains(" joined the party.")) {
            player = ChatUtils.extractPlayerNameFromJoinMessage(cleanMessage);
        }

        if (player != null && !player.isEmpty()) {
            // Lowercased to match the keys that addToRecentKicks stores. For example, "Steve" and
            // "steve" hit the same entry.
            String lowerPlayer = player.toLowerCase();

            long currentTime = System.currentTimeMillis();
            Long lastProcessTime = recentlyProcessedJoins.get(lowerPlayer);

            // A second join line for the same player soon after a re-kick is skipped. For example,
            // a re-kick at 4600 and another line at 5000 are 400 apart, which is under 1000.
            if (lastProcessTime != null && (currentTime - lastProcessTime) < JOIN_DEBOUNCE_MS) {
                return;
            }

            // The debounce time is written only after a kick, so joins by players not on the list
            // never start a debounce window.
            if (recentKicks.containsKey(lowerPlayer)) {
                // The kick is sent at once through ChatUtils. Only the announcement is delayed, by
                // 300.
                ChatUtils.sendMessage("/p kick " + player);
                CommandScheduler.scheduleCommand("pc [lanvelinClient] Kicked " + player + " for being recently kicked!", 300);

                recentlyProcessedJoins.put(lowerPlayer, currentTime);
            }
        }
    }

    private void addToRecentKicks(String player) {

        Minecraft mc = Minecraft.func_71410_x();
        // The player's own name is never added, compared ignoring case.
        if (mc.field_71439_g != null && player.equalsIgnoreCase(mc.field_71439_g.func_70005_c_())) {
            return;
        }

        String lowerPlayer = player.toLowerCase();

        // Only the first kick of a name schedules removal. A repeat kick inside the window adds no
        // new task, so the window is not extended.
        if (!recentKicks.containsKey(lowerPlayer)) {
            recentKicks.put(lowerPlayer, true);

            // Runs 2 * 60 * 1000 = 120000 ms later on the Timer thread. It clears both maps for
            // the name, so a later kick starts fresh.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    recentKicks.remove(lowerPlayer);
                    recentlyProcessedJoins.remove(lowerPlayer);
                }
            }, 2 * 60 * 1000);
        }
    }

    /**
     * Public entry point for a manual kick. Null or empty names do nothing.
     */
    public void kickPlayer(String username) {
        if (username == null || username.isEmpty()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            // Sent directly and only when a player exists. The two scheduled commands below are
            // queued either way.
            mc.field_71439_g.func_71165_d("/pc !ptme");
        }

        CommandScheduler.scheduleCommand("p kick " + username, 300);
        CommandScheduler.scheduleCommand("pc " +  username + " has been kicked for being a CHEATER!", 600);
    }
}

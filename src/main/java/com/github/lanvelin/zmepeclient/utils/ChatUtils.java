/*
 * Watches incoming chat, can hide party invites from players below a configured rank, and passes
 * each message that gets through to registered listeners and a short-lived cache. The event
 * handler runs the anti-bot filter first, and a message it cancels is neither cached nor passed
 * on. The filter state is kept per instance: hidden sender names, a flag for the next dash line,
 * and the last disbanding owner. Two timers reset it, one forgetting the owner after a minute and
 * one emptying the hidden set. Static helpers parse party, guild and party-finder lines and send
 * or colorize text.
 */
package com.github.lanvelin.zmepeclient.utils;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class ChatUtils {
    private static final Pattern patternControlCode = Pattern.compile("(?i)\\u00A7[0-9A-FK-OR]");
    private static final String CHAT_PREFIX = "&3[zmepeClient]";

    /**
     * A message stored at time t is returned while now minus t is under 100 ms: at t+99 it is
     * returned, at t+100 the getters give null.
     */
    private static final long CACHE_DURATION_MS = 100; 
    
    /**
     * Static, so it is shared by every instance; registration skips a listener already present by
     * equals.
     */
    private static final List<ChatMessageListener> listeners = new ArrayList<>();
    /**
     * Written by the chat handler and read by the static getters on any thread; volatile so a
     * reader sees the latest reference.
     */
    private static volatile CachedMessage lastMessage = null;

    private final Minecraft mc;
    private final ConfigManager config;
    /**
     * Names whose invites and later expiry notices are cancelled.
     */
    private final Set<String> hiddenPlayers = new HashSet<>();
    /**
     * Set when an invite sender is hidden or an expiry notice is cancelled, so the next line made
     * only of dashes is cancelled too; cleared once such a line is cancelled.
     */
    private boolean hideNextDashes = false;
    /**
     * Owner of the most recently disbanded party; invites from this name skip the rank check until
     * the 60 s timer clears it.
     */
    private String lastPartyOwner = null;
    private Timer repartyTimer = null;
    private Timer cacheCleanupTimer = null;

    // Patterns
    private static final Pattern PARTY_INVITE_PATTERN = Pattern.compile(
        "(?:\\[\\w+\\+*\\] )?(\\w+) has invited you to join their party!"
    );

    private static final Pattern DISBAND_PATTERN = Pattern.compile(
        "(?:\\[\\w+\\+*\\] )?(\\w+) has disbanded the party!"
    );

    private static final Pattern INVITE_EXPIRED_PATTERN = Pattern.compile(
        "The party invite from (?:\\[\\w+\\+*\\] )?(\\w+) has expired\\."
    );

    private static final Pattern DASHES_PATTERN = Pattern.compile("^-+$");
    /**
     * Captures the first bracketed tag; extractRank wraps it in brackets again for lookup.
     */
    private static final Pattern RANK_PATTERN = Pattern.compile("\\[(\\w+\\+*)\\]");

    /**
     * The index is the rank level compared with the configured minimum; index 0, the empty string,
     * also stands for no tag and any unlisted tag.
     */
    private static final String[] RANK_HIERARCHY = {
        "",
        "[VIP]",
        "[VIP+]",
        "[MVP]",
        "[MVP+]",
        "[MVP++]"
    };

    public interface ChatMessageListener {
        void onChatMessage(String rawMessage, String cleanMessage);
    }
    
    public static class CachedMessage {
        public final String rawMessage;
        public final String cleanMessage;
        public final long timestamp;
        
        public CachedMessage(String rawMessage, String cleanMessage, long timestamp) {
            this.rawMessage = rawMessage;
            this.cleanMessage = cleanMessage;
            this.timestamp = timestamp;
        }
    }

    /**
     * Each instance starts its own cleanup timer here, which runs until shutdown cancels it.
     */
    public ChatUtils() {
        this.mc = Minecraft.func_71410_x();
        this.config = lanvelinClient.getConfig();
        startCacheCleanupTimer();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onChatReceived(ClientChatReceivedEvent event) {
        // Only type 0 events are handled, and messages already cancelled by a higher handler are
        // skipped.
        if (event.type != 0 || event.isCanceled()) {
            return;
        }

        if (config.isAntiBotEnabled() && handleAntiBot(event)) {
            return;
        }

        // The raw text keeps formatting codes; the clean text has them stripped.
        String rawMessage = event.message.func_150254_d();
        String cleanMessage = removeFormatting(event.message.func_150260_c());
        
        lastMessage = new CachedMessage(rawMessage, cleanMessage, System.currentTimeMillis());
        
        // An exception from one listener is printed and the remaining listeners still run.
        for (ChatMessageListener listener : listeners) {
            try {
                listener.onChatMessage(rawMessage, cleanMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks run in order: dash separator, expiry notice, invite, disband. The result is whether
     * the event is now cancelled.
     */
    private boolean handleAntiBot(ClientChatReceivedEvent event) {
        String message = removeFormatting(event.message.func_150260_c());

        if (DASHES_PATTERN.matcher(message).matches() && hideNextDashes) {
            event.setCanceled(true);
            hideNextDashes = false;
            return true;
        }

        Matcher expiredMatcher = INVITE_EXPIRED_PATTERN.matcher(message);
        // Hidden only for a name still in the hidden set; it re-arms the dash flag for the
        // separator that follows.
        if (expiredMatcher.find() && hiddenPlayers.contains(expiredMatcher.group(1))) {
            event.setCanceled(true);
            hideNextDashes = true;
            return true;
        }

        Matcher inviteMatcher = PARTY_INVITE_PATTERN.matcher(message);
        if (inviteMatcher.find()) {
            String playerName = inviteMatcher.group(1);
            String playerRank = extractRank(message);
            
            // Runs before the hidden check, so a low-rank sender is added and this same invite is
            // cancelled.
            handlePartyInvite(playerName, playerRank);

            if (hiddenPlayers.contains(playerName)) {
                event.setCanceled(true);
                return true;
            }
        }

        // Disband lines are only recorded, never hidden.
        Matcher disbandMatcher = DISBAND_PATTERN.matcher(message);
        if (disbandMatcher.find()) {
            handlePartyDisband(disbandMatcher.group(1));
        }

        return event.isCanceled();
    }

    private void handlePartyInvite(String playerName, String playerRank) {
        // The owner of a just-disbanded party is exempt, so their reinvite shows whatever their
        // rank.
        if (playerName.equals(lastPartyOwner)) {
            return;
        }

        // With a minimum of 3 ("[MVP]"), "[VIP+] Bob" has index 2 and is hidden, while "[MVP+]
        // Ann" has index 4 and is shown.
        int minRankIndex = config.getAntiBotMinRank();
        if (!isRankAcceptable(playerRank, minRankIndex)) {
            hiddenPlayers.add(playerName);
            hideNextDashes = true;
        }
    }

    private void handlePartyDisband(String partyOwner) {
        lastPartyOwner = partyOwner;
        
        // Cancelling the earlier timer leaves only the latest disband's 60 s window running.
        if (repartyTimer != null) {
            repartyTimer.cancel();
        }

        repartyTimer = new Timer();
        repartyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Clears only if no newer disband has replaced the owner since.
                if (partyOwner.equals(lastPartyOwner)) {
                    lastPartyOwner = null;
                }
            }
        }, 60000); 
    }

    private boolean isRankAcceptable(String playerRank, int minRankIndex) {
        return getRankIndex(playerRank) >= minRankIndex;
    }

    private int getRankIndex(String rank) {
        // An exact string match, so "[mvp+]" or any unknown tag falls to index 0.
        for (int i = 0; i < RANK_HIERARCHY.length; i++) {
            if (RANK_HIERARCHY[i].equals(rank)) {
                return i;
            }
        }
        return 0;
    }

    private void startCacheCleanupTimer() {
        if (cacheCleanupTimer != null) {
            cacheCleanupTimer.cancel();
        }
        
        cacheCleanupTimer = new Timer();
        cacheCleanupTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // First clear is 61 s after construction, then every 61 s. After a clear, hidden
                // senders' invites show unless they are hidden again. The clear runs on the client
                // thread, which reads and fills the set.
                mc.func_152344_a(() -> hiddenPlayers.clear());
            }
        }, 61000, 61000); 
    }

    /**
     * Returns "" when no bracketed tag exists, which ranks as index 0.
     */
    private String extractRank(String message) {
        Matcher matcher = RANK_PATTERN.matcher(message);
        return matcher.find() ? "[" + matcher.group(1) + "]" : "";
    }

    public static void registerListener(ChatMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public static void unregisterListener(ChatMessageListener listener) {
        listeners.remove(listener);
    }
    
    public static CachedMessage getLastMessage() {
        long currentTime = System.currentTimeMillis();
        if (lastMessage != null && (currentTime - lastMessage.timestamp) < CACHE_DURATION_MS) {
            return lastMessage;
        }
        return null;
    }
    
    public static String getLastCleanMessage() {
        CachedMessage msg = getLastMessage();
        return msg != null ? msg.cleanMessage : null;
    }
    
    public static String getLastRawMessage() {
        CachedMessage msg = getLastMessage();
        return msg != null ? msg.rawMessage : null;
    }



    public static String removeFormatting(String text) {
        if (text == null) return null;
        return patternControlCode.matcher(text).replaceAll("");
    }

    public static String extractPlayerNameFromPart(String input) {
        if (input == null || input.isEmpty()) return null;
        
        String clean = removeFormatting(input).trim();
        // Example: "<Steve>" and "[MVP+] Steve" give "Steve". If nothing is left, the result is null.
        clean = clean.replaceAll("\\[\\w+\\+*\\] |[<>\\[\\]]", "");
        
        return clean.isEmpty() ? null : clean;
    }

    public static boolean isPartyMessage(String message) {
        return message != null && message.startsWith("Party >");
    }

    public static boolean isGuildMessage(String message) {
        return message != null && message.startsWith("Guild >");
    }

    /**
     * Takes the text between the first ">" and the next ": ", removes codes and every bracketed
     * tag, then trims; "Party > [MVP+] Steve: hi" gives "Steve". Null when no ": " follows.
     */
    public static String getPartyMessageSender(String message) {
        if (!isPartyMessage(message)) return null;

        int start = message.indexOf(">") + 1;
        int end = message.indexOf(": ", start);

        if (start < 0 || end <= start) return null;

        String sender = message.substring(start, end).trim();
        sender = removeFormatting(sender); 
        sender = sender.replaceAll("\\[.*?\\]", "").trim(); 
        return sender;
    }

    /**
     * Parsed like party senders, so "Guild > [MVP] Ann [Officer]: hi" gives "Ann".
     */
    public static String getGuildMessageSender(String message) {
        if (!isGuildMessage(message)) return null;

        int start = message.indexOf(">") + 1;
        int end = message.indexOf(": ", start);

        if (start < 0 || end <= start) return null;

        String sender = message.substring(start, end).trim();
        sender = removeFormatting(sender); // Removes color codes
        sender = sender.replaceAll("\\[.*?\\]", "").trim(); // Removes [Rank] or [GuildRank]
        return sender;
    }

    /**
     * Returns the text after the first ": ", or null when there is none or nothing follows it;
     * "Party > Steve: " gives null.
     */
    public static String getPartyMessageContent(String message) {
        if (!isPartyMessage(message)) return null;
        int idx = message.indexOf(": ");
        if (idx == -1 || idx + 2 >= message.length()) return null;
        return message.substring(idx + 2);
    }

    public static String getGuildMessageContent(String message) {
        if (!isGuildMessage(message)) return null;
        int idx = message.indexOf(": ");
        if (idx == -1 || idx + 2 >= message.length()) return null;
        return message.substring(idx + 2);
    }

    public static boolean isPartyFinderJoinMessage(String message) {
        return message != null && message.contains("Party Finder >") && message.contains("joined the dungeon group!");
    }

    /**
     * "Party Finder > Steve joined the dungeon group! (Mage Level 20)" gives "Steve", with codes
     * removed.
     */
    public static String extractPlayerFromPartyFinderJoin(String message) {
        if (!isPartyFinderJoinMessage(message)) return null;

        int start = message.indexOf(">") + 1;
        int end = message.indexOf(" joined the dungeon group!");

        if (start < 0 || end <= start) return null;

        String player = message.substring(start, end).trim();
        player = removeFormatting(player);
        return player;
    }

    /**
     * Returns the text between the first "(" and the first ")"; the example above gives "Mage
     * Level 20".
     */
    public static String extractClassFromJoinMessage(String message) {
        if (!isPartyFinderJoinMessage(message)) return null;

        int start = message.indexOf("(");
        int end = message.indexOf(")");

        if (start == -1 || end <= start) return null;

        return message.substring(start + 1, end).trim();
    }

    public static String extractPlayerNameFromJoinMessage(String message) {
        if (message == null) return null;
        if (!message.contains(" joined the party.") && !message.contains(" left the party.")) return null;

        // Returns the first space-separated word after any rank, with color codes removed before the split.
        String[] parts = removeFormatting(message).replaceFirst("^\\[\\w+\\+*\\] ", "").split(" ");
        return removeFormatting(parts[0]);
    }

    /**
     * Shown only on this client after "&" codes become section signs; nothing happens without a
     * player.
     */
    public static void sendClientMessage(String message) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71439_g != null) {
                mc.field_71439_g.func_145747_a(new ChatComponentText(colorize(message)));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Sent as the player's own chat, without colorizing.
     */
    public static void sendMessage(String message) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71439_g != null) {
                mc.field_71439_g.func_71165_d(message);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Every "&" becomes a section sign, including one not followed by a code; null gives "".
     */
    public static String colorize(String message) {
        return message == null ? "" : message.replace("&", "\u00A7");
    }

    /**
     * Stops both timers and empties the hidden set; the static listener list and cached message
     * are left as they are.
     */
    public void shutdown() {
        if (repartyTimer != null) {
            repartyTimer.cancel();
            repartyTimer = null;
        }
        if (cacheCleanupTimer != null) {
            cacheCleanupTimer.cancel();
            cacheCleanupTimer = null;
        }
        hiddenPlayers.clear();
    }
}

/*
 * Times the player's own slayer bosses and keeps personal bests and the last five kill times.
 * Every third client tick, onTick looks for this player's "Spawned by" armor stand and the nearest
 * boss-named entity to it, and starts a BossTracker when both appear. A kill is recorded when the
 * stand, the entity and the scoreboard's boss lines are all gone, or when a completion chat
 * message arrives through the ChatUtils listener. Personal bests are written to a binary file
 * through a debounced task on a single-thread scheduler. A death message blocks kill recording for
 * two seconds, and onChat can hide slayer chat or replace the level-up line with a bosses-needed
 * summary.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.ScoreboardReader;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class SlayerUwU {
    /**
     * Created eagerly when the class loads, so the constructor (file setup, loading data,
     * registering the chat listener) runs on first use and needs the Minecraft instance to exist
     * by then.
     */
    private static final SlayerUwU INSTANCE = new SlayerUwU();
    private static final String PREFIX = "§3[zmepeClient]";

    // Configuration
    private static final int CHECK_INTERVAL = 3;
    /**
     * Config values are re-read every 20 end-phase ticks, so a toggle takes effect within that
     * window rather than at once.
     */
    private static final int CONFIG_CACHE_TICKS = 20;
    private static final boolean DEBUG_MODE = false;

    // Pre-compiled Regex
    private static final Pattern BOSS_PATTERN = Pattern.compile(
            "(Revenant Horror|Atoned Horror|Tarantula Broodfather|Inferno Demonlord|Voidgloom Seraph|Sven Packmaster|Riftstalker Bloodfiend)"
    );

    /**
     * The first match in the string wins, and the numeral must be followed by whitespace, ], ), a
     * heart or the end. For example, "Voidgloom Seraph III 1M❤" gives "III", which is 3.
     */
    private static final Pattern TIER_PATTERN = Pattern.compile("(V|IV|III|II|I)(?:[\\s\\]\\)❤]|$)");
    /**
     * Example: "Wolf Slayer LVL 7 - Next LVL in 150,000 XP!" gives groups "Wolf", "7" and
     * "150,000".
     */
    private static final Pattern SLAYER_LEVEL_PATTERN = Pattern.compile(
            "^\\s*(.*) Slayer LVL (.+) - Next LVL in ([\\d,]+) XP!$");
    private static final Pattern SLAYER_COMPLETE_PATTERN = Pattern.compile(
            "SLAYER QUEST COMPLETE!|Your Slayer Quest has been completed!|SLAYER BOSS SLAIN!");
    /**
     * Only checked when hideMessages is on. A match cancels the message so it never shows in chat.
     */
    private static final Pattern HIDE_MESSAGES_PATTERN = Pattern.compile(
            "SLAYER QUEST (COMPLETE|STARTED)!|Your Slayer Quest has been completed!|(Slay.*Combat XP.*worth of)|(Next LVL in.*(Wolf|Zombie|Spider|Enderman|Blaze|Vampire) Slayer)|(RNG Meter.*Stored XP)|(Took.*coins from your bank for auto-slayer)"
    );
    private static final Pattern DEATH_PATTERN = Pattern.compile(
            "Wait, if you're dead, how are you reading this\\?|You were killed by|You died!");

    /**
     * Both zombie variants map to "Rev", so they share personal-best keys such as "Rev_T5". Every
     * name BOSS_PATTERN can capture is a key here.
     */
    private static final Map<String, String> NAME_MAP = new HashMap<String, String>() {{
        put("Revenant Horror", "Rev");
        put("Atoned Horror", "Rev");
        put("Tarantula Broodfather", "Tarantula");
        put("Sven Packmaster", "Sven");
        put("Voidgloom Seraph", "Eman");
        put("Inferno Demonlord", "Blaze");
        put("Riftstalker Bloodfiend", "Vamp");
    }};

    private static final Map<String, Integer> ROMAN_MAP = new HashMap<String, Integer>() {{
        put("I", 1); put("II", 2); put("III", 3); put("IV", 4); put("V", 5);
    }};

    /**
     * Base slayer XP per boss tier, 1 to 5. It is used only to work out how many bosses are left
     * to the next level.
     */
    private static final Map<Integer, Integer> SLAYER_XP_MAP = new HashMap<Integer, Integer>() {{
        put(1, 5); put(2, 25); put(3, 100); put(4, 500); put(5, 1500);
    }};

    // State
    private volatile BossTracker bossTracker = new BossTracker();
    /**
     * These flags are written by the scheduler thread and the chat listener and read on the client
     * tick, hence volatile.
     */
    private volatile boolean playerDied = false;
    private volatile boolean spawnActive = false;
    private volatile long spawnStart = 0;

    /**
     * Both counters are touched only in onTick.
     */
    private int tickCounter = 0;
    private int configCacheTicks = 0;

    // Validation tracking
    private String lastValidationError = "";
    /**
     * A repeated error within 2000 ms keeps its original timestamp.
     */
    private long lastValidationErrorTime = 0;

    // Cache
    private boolean cachedEnabled = false;
    private boolean cachedHideMessages = false;
    private boolean cachedFlexGuild = false;
    private boolean cachedFlexAll = false;
    private boolean cachedForceAatrox = false;

    // Data
    private final ConcurrentHashMap<String, BossData> personalBests = new ConcurrentHashMap<>();
    /**
     * Not thread-safe on its own, so every access is inside synchronized(recentRuns). It holds at
     * most five runs, oldest first.
     */
    private final LinkedList<BossRun> recentRuns = new LinkedList<>();
    private final File dataFile;
    /**
     * One thread, so delayed saves, death timers, summaries and chat flexes run one at a time.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final ScoreboardReader scoreboardReader = ScoreboardReader.getInstance();
    /**
     * Cleared by whichever pending save task runs first. Later tasks see false and skip the write.
     */
    private volatile boolean dataDirty = false;

    private SlayerUwU() {
        // Data lives in config/lanvelinClient under this directory, which is created if absent so
        // the later write has somewhere to go.
        File gameDir = net.minecraft.client.Minecraft.func_71410_x().field_71412_D;
        File configDir = new File(gameDir, "config/lanvelinClient");
        if (!configDir.exists()) configDir.mkdirs();
        this.dataFile = new File(configDir, "slayer_data.dat");

        // Personal bests are loaded before the listener can record a kill, so a first kill
        // compares against saved records.
        loadData();
        updateConfigCache();
        // Death is checked first and returns, so a message matching both patterns never records a
        // kill. A completion counts only while a boss is tracked and the player is not marked
        // dead.
        ChatUtils.registerListener((rawMessage, cleanMessage) -> {
            if (!this.cachedEnabled) return;
            if (DEATH_PATTERN.matcher(cleanMessage).find()) {
                handleDeath();
                return;
            }
            if (SLAYER_COMPLETE_PATTERN.matcher(cleanMessage).find() && bossTracker.isActive() && !playerDied) {
                processBossKill();
            }
        });
    }

    public static SlayerUwU getInstance() {
        return INSTANCE;
    }

    /**
     * Each key falls back to its default when unset. For example, a missing flexInGuildChat reads
     * as true.
     */
    private void updateConfigCache() {
        ConfigManager config = lanvelinClient.getConfig();
        cachedEnabled = config.getBoolean("slayers.enabled", false);
        cachedHideMessages = config.getBoolean("slayers.hideMessages", false);
        cachedFlexGuild = config.getBoolean("slayers.flexInGuildChat", true);
        cachedFlexAll = config.getBoolean("slayers.flexInAllChat", true);
        cachedForceAatrox = config.getBoolean("slayers.forceAatroxBuff", false);
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        // Ignoring the START phase makes both counters advance once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        if (++configCacheTicks >= CONFIG_CACHE_TICKS) {
            updateConfigCache();
            configCacheTicks = 0;
        }

        if (!cachedEnabled) return;

        tickCounter++;
        // With CHECK_INTERVAL 3, the entity scan runs on every third enabled tick.
        if (tickCounter < CHECK_INTERVAL) return;
        tickCounter = 0;

        Minecraft mc = Minecraft.func_71410_x();
        // The scan is skipped while either of these is null.
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;

        String playerName = mc.field_71439_g.func_70005_c_();
        List<Entity> entities = mc.field_71441_e.field_72996_f;

        // Find spawn tag
        EntityArmorStand spawnTag = findSpawnTag(entities, playerName);
        boolean hasSpawnTag = spawnTag != null;

        // Find boss
        BossDetection detection = detectBoss(entities, spawnTag);
        boolean hasBossEntity = detection != null;

        // Check if boss is still active on scoreboard
        boolean bossStillActiveOnScoreboard = isBossStillActiveOnScoreboard();

        // Start boss
        if (hasSpawnTag && hasBossEntity && !bossTracker.isActive()) {
            // A tier read from the entity name is preferred. The scoreboard is consulted only when
            // the name gives 0.
            int tier = detection.tier > 0 ? detection.tier : getTierFromScoreboard();
            // If no tier is found, no run starts. The attempt is retried on the next scan.
            if (tier > 0 && detection.bossName != null) {
                bossTracker.startBoss(detection.bossName, tier, detection.entityName);
                // A new boss ends the spawn phase started after the previous kill or death.
                if (spawnActive) spawnActive = false;
            } else {
                logValidationError(String.format("Tier: %d, Boss: %s, Entity: %s",
                        tier, detection.bossName, detection.entityName));
            }
        }

        // Check kill - spawn tag and boss entity gone AND gone from scoreboard
        if (bossTracker.isActive() && !playerDied &&
                !hasSpawnTag && !hasBossEntity && !bossStillActiveOnScoreboard) {
            processBossKill();
        }
    }

    @SubscribeEvent
    public void onChat(net.minecraftforge.client.event.ClientChatReceivedEvent event) {
        if (!cachedEnabled) return;
        // Formatting codes are stripped first, so the patterns match plain text.
        String msg = ChatUtils.removeFormatting(event.message.func_150260_c());

        if (cachedHideMessages) {
            // The level line is checked before the general hide pattern, so it is replaced by the
            // summary instead of just being dropped.
            Matcher levelMatcher = SLAYER_LEVEL_PATTERN.matcher(msg);
            if (levelMatcher.find()) {
                String slayerName = levelMatcher.group(1).trim();
                int level = Integer.parseInt(levelMatcher.group(2));
                String expString = levelMatcher.group(3).replace(",", "");
                double exp = Double.parseDouble(expString);
                // The comma-separated XP text is passed unchanged for display, while exp holds the
                // parsed number.
                showExtraSlayerInfo(slayerName, level, exp, levelMatcher.group(3));
                event.setCanceled(true);
                return;
            }

            if (HIDE_MESSAGES_PATTERN.matcher(msg).find()) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * Returns the first armor stand whose plain name starts with "Spawned by: " and ends with this
     * player's name, or null if none does.
     */
    private EntityArmorStand findSpawnTag(List<Entity> entities, String playerName) {
        for (Entity entity : entities) {
            if (!(entity instanceof EntityArmorStand)) continue;

            String name = ChatUtils.removeFormatting(entity.func_70005_c_());
            if (name.startsWith("Spawned by: ") && name.endsWith(playerName)) {
                return (EntityArmorStand) entity;
            }
        }
        return null;
    }

    private BossDetection detectBoss(List<Entity> entities, EntityArmorStand spawnTag) {
        // Only the entity matching a boss name nearest this player's spawn tag is used, so another
        // player's boss nearby is never tracked. Without the tag, no boss is this player's.
        if (spawnTag == null) return null;
        BossDetection nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (Entity entity : entities) {
            if (entity == null) continue;

            String entityName = ChatUtils.removeFormatting(entity.func_70005_c_());
            Matcher bossMatcher = BOSS_PATTERN.matcher(entityName);

            // The strict comparison keeps the earlier entity when two are equally close. The spawn
            // tag itself is also tested against the boss pattern.
            if (bossMatcher.find() && entity.func_70032_d(spawnTag) < nearestDistance) {
                String fullBossName = bossMatcher.group(1);
                String shortName = NAME_MAP.getOrDefault(fullBossName, "Unknown");
                int tier = extractTier(entityName);
                nearestDistance = entity.func_70032_d(spawnTag);
                nearest = new BossDetection(shortName, tier, entityName);
            }
        }
        return nearest;
    }

    /**
     * Returns 0 for null, empty or unmatched text, which callers treat as an unknown tier.
     */
    private int extractTier(String text) {
        if (text == null || text.isEmpty()) return 0;

        Matcher matcher = TIER_PATTERN.matcher(text);
        if (matcher.find()) {
            return ROMAN_MAP.getOrDefault(matcher.group(1), 0);
        }
        return 0;
    }

    /**
     * The reader's slayer tier is tried first. Then each scoreboard line is tried in order, and
     * the first non-zero numeral wins. Any exception yields 0.
     */
    private int getTierFromScoreboard() {
        try {
            int tier = scoreboardReader.getSlayerTier("slayer_uwu");
            if (tier > 0) return tier;

            List<String> lines = scoreboardReader.getScoreboardLines();
            for (String line : lines) {
                String clean = line.trim();
                int parsedTier = extractTier(clean);
                if (parsedTier > 0) return parsedTier;
            }
        } catch (Exception e) {
            // Silent fail
        }
        return 0;
    }

    /**
     * Returns true if any line contains "slay the boss", in any case, or a full boss name, in
     * exact case. An exception also returns true.
     */
    private boolean isBossStillActiveOnScoreboard() {
        try {
            List<String> lines = scoreboardReader.getScoreboardLines();
            boolean hasSlayBoss = false;
            boolean hasBossName = false;
            boolean inCrimsonIsle = false;
            String foundBossName = "";

            for (String line : lines) {
                String clean = line.trim();
                String cleanLower = clean.toLowerCase();

                if (cleanLower.contains("slay the boss")) {
                    hasSlayBoss = true;
                }

                for (String bossName : NAME_MAP.keySet()) {
                    if (clean.contains(bossName)) {
                        hasBossName = true;
                        foundBossName = bossName;
                        break;
                    }
                }

                if (cleanLower.contains("crimson isle")) {
                    inCrimsonIsle = true;
                }
            }

            return hasSlayBoss || hasBossName;
        } catch (Exception e) {
            return true;
        }
    }

    private void processBossKill() {
        // The one second subtracted from the tracker's elapsed time is part of the recorded time.
        // For example, a boss first seen 95.4 s ago records 94.40 s.
        double killSeconds = bossTracker.getElapsedSeconds() - 1.0;
        String boss = bossTracker.getBossName();
        int tier = bossTracker.getTier();

        // Runs that are negative, over ten minutes, tierless or nameless are discarded. A reset
        // tracker has startTime 0, so its elapsed time is huge and it fails the 600 s check.
        if (killSeconds < 0 || killSeconds > 600 || tier <= 0 || boss.isEmpty()) {
            bossTracker.reset();
            return;
        }

        // Add to recent runs
        synchronized (recentRuns) {
            recentRuns.add(new BossRun(boss, tier, killSeconds));
            // Keeps the list at five entries by dropping the oldest.
            if (recentRuns.size() > 5) recentRuns.removeFirst();
        }

        // Update personal best
        String key = boss + "_T" + tier;
        BossData current = personalBests.get(key);
        // A time must beat the old one by more than 0.05 s. With an old time of 60.00, 59.96 is
        // not a new best, but 59.94 is.
        boolean isNewPB = (current == null || killSeconds < current.killTime - 0.05);

        if (isNewPB) {
            // 0 marks that there was no earlier record, which suppresses the public announcement
            // below.
            double oldTime = current != null ? current.killTime : 0;

            // The "NEW PB" line needs an earlier record under 999 s. A first kill shows only the
            // kill time.
            if (current != null && current.killTime < 999.0) {
                sendMessage(String.format("§d§lNEW PB! §f%.2fs §7→ §5%.2fs", oldTime, killSeconds));
            }

            personalBests.put(key, new BossData(boss, tier, killSeconds));
            scheduleDataSave();

            if (oldTime > 0) {
                announcePersonalBest(boss, tier, oldTime, killSeconds);
            }
        }

        sendMessage(String.format("§fKill Time: §5%.2fs", killSeconds));
        // The reset makes whichever kill path runs second (tick or chat) find no active boss and
        // record nothing.
        bossTracker.reset();

        // A kill starts the spawn phase timer, unless it is already running.
        if (!spawnActive) {
            spawnActive = true;
            spawnStart = System.currentTimeMillis();
        }
    }

    /**
     * An active run is dropped unrecorded. For two seconds both kill paths are blocked, and then
     * the spawn timer restarts.
     */
    private void handleDeath() {
        playerDied = true;
        if (bossTracker.isActive()) {
            bossTracker.reset();
        }
        spawnActive = false;
        spawnStart = 0;

        scheduler.schedule(() -> {
            playerDied = false;
            if (!spawnActive) {
                spawnActive = true;
                spawnStart = System.currentTimeMillis();
            }
        }, 2, TimeUnit.SECONDS);
    }

    /**
     * Runs one second later on the scheduler. It uses the active boss's tier, or the scoreboard's
     * if no boss is tracked, and shows nothing when the tier is 0.
     */
    private void showExtraSlayerInfo(String slayerName, int level, double exp, String formattedExp) {
        scheduler.schedule(() -> {
            int tier = bossTracker.isActive() ? bossTracker.getTier() : getTierFromScoreboard();
            if (tier == 0) return;

            Integer baseXp = SLAYER_XP_MAP.get(tier);
            if (baseXp == null) {
                sendMessage("§cInvalid tier: " + tier);
                return;
            }

            // The cast truncates. For tier 4, 500 becomes 625, and for tier 1, 5 × 1.25 = 6.25
            // becomes 6.
            int bossXP = cachedForceAatrox ? (int) (baseXp * 1.25) : baseXp;
            // Rounds up. For example, 1,000 XP at 625 per boss gives 1.6, which becomes 2 bosses.
            int bossesLeft = (int) Math.ceil(exp / bossXP);
            String grammar = (bossesLeft == 1) ? "boss" : "bosses";

            sendRawMessage("   §b§m---------------------------------------");
            sendRawMessage("   §bCurrent §e" + slayerName + " §aLevel: §6§l" + level);
            sendRawMessage("");
            sendRawMessage("   §eNeed §b" + bossesLeft + " T" + tier + " " + grammar + " §eto reach §aLevel: §6§l" + (level + 1));
            sendRawMessage("   §dMissing XP: §5" + formattedExp);
            sendRawMessage("   §b§m---------------------------------------");
        }, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Guild chat is sent at once and all chat 300 ms later, each only if its own config flag is
     * on.
     */
    private void announcePersonalBest(String boss, int tier, double oldTime, double newTime) {
        String message = String.format("[lanvelinClient] New PB! %s T%d: (%.2fs) -> (%.2fs)", boss, tier, oldTime, newTime);

        if (cachedFlexGuild) {
            ChatUtils.sendMessage("/gc " + message);
        }

        if (cachedFlexAll) {
            scheduler.schedule(() -> {
                ChatUtils.sendMessage("/ac " + message);
            }, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Records the latest error. The same text within 2000 ms leaves the stored time unchanged.
     */
    private void logValidationError(String error) {
        long now = System.currentTimeMillis();
        if (!error.equals(lastValidationError) || (now - lastValidationErrorTime) > 2000) {
            lastValidationError = error;
            lastValidationErrorTime = now;
        }
    }

    /**
     * Writes are debounced. Each PB marks the data dirty and schedules a write 2 seconds later.
     * The first task to run clears the flag and saves everything, so several PBs in that window
     * cost one file write, and a PB stored during that write is saved by its own task.
     */
    private void scheduleDataSave() {
        dataDirty = true;
        scheduler.schedule(() -> {
            if (dataDirty) {
                dataDirty = false;
                saveData();
            }
        }, 2, TimeUnit.SECONDS);
    }

    // Public API
    public void showRecentRuns() {
        // Holds the lock while iterating, so processBossKill cannot change the list mid-loop.
        synchronized (recentRuns) {
            if (recentRuns.isEmpty()) {
                sendMessage("§cNo boss runs recorded yet.");
                return;
            }

            sendMessage("§6Last 5 boss runs:");
            // Runs are numbered from 1, oldest first.
            int i = 1;
            for (BossRun run : recentRuns) {
                sendMessage(String.format("§e#%d: §b%s T%d §6%.2fs",
                        i++, run.name, run.tier, run.killTime));
            }
        }
    }

    /**
     * Matches the short name without regard to case, across all tiers, and shows the highest tier.
     * With Eman T3 and T4 stored, T4 is shown.
     */
    public void showPersonalBest(String bossName) {
        BossData highest = null;
        for (BossData data : personalBests.values()) {
            if (data.name.equalsIgnoreCase(bossName)) {
                if (highest == null || data.tier > highest.tier) {
                    highest = data;
                }
            }
        }

        if (highest != null) {
            sendRawMessage("§5§m─────────────────");
            sendRawMessage(String.format("§bPersonal Best: §5%s T%d", highest.name, highest.tier));
            sendRawMessage(String.format("§bKill Time: §5%.2fs", highest.killTime));
            sendRawMessage("§5§m─────────────────");
        } else {
            sendRawMessage("§cNo personal best found for " + bossName);
        }
    }

    /**
     * Builds the exact map key, so the name's case matters here: "eman" will not find "Eman_T4".
     */
    public void showPersonalBest(String bossName, int tier) {
        String key = bossName + "_T" + tier;
        BossData data = personalBests.get(key);

        if (data != null) {
            sendRawMessage("§5§m─────────────────");
            sendRawMessage(String.format("§bPersonal Best: §5%s T%d", data.name, data.tier));
            sendRawMessage(String.format("§bKill Time: §5%.2fs", data.killTime));
            sendRawMessage("§5§m─────────────────");
        } else {
            sendRawMessage("§cNo personal best found for " + bossName + " T" + tier);
        }
    }

    /**
     * Removes every tier of that boss, ignoring case, and writes the file at once instead of
     * debouncing.
     */
    public void resetPersonalBest(String bossName) {
        boolean removed = personalBests.entrySet().removeIf(entry ->
                entry.getValue().name.equalsIgnoreCase(bossName)
        );

        if (removed) {
            saveData();
            sendRawMessage("§aReset personal best for " + bossName + "!");
        } else {
            sendRawMessage("§cNo personal best found for " + bossName);
        }
    }

    /**
     * Removes only the exact key. A removal is saved immediately.
     */
    public void resetPersonalBest(String bossName, int tier) {
        String key = bossName + "_T" + tier;
        BossData removed = personalBests.remove(key);

        if (removed != null) {
            saveData();
            sendRawMessage("§aReset personal best for " + bossName + " T" + tier + "!");
        } else {
            sendRawMessage("§cNo personal best found for " + bossName + " T" + tier);
        }
    }

    /**
     * Layout is an int count, then for each entry the key, name, int tier and double killTime.
     * loadData reads the same order, so both must change together. Synchronized, so a reset's
     * save and a debounced one never write the file at once.
     */
    private synchronized void saveData() {
        // Opening the output stream truncates the file, so the whole map is rewritten each time.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dataFile))) {
            out.writeInt(personalBests.size());
            for (Map.Entry<String, BossData> entry : personalBests.entrySet()) {
                out.writeUTF(entry.getKey());
                out.writeUTF(entry.getValue().name);
                out.writeInt(entry.getValue().tier);
                out.writeDouble(entry.getValue().killTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file leaves the map empty.
     */
    private void loadData() {
        if (!dataFile.exists()) return;

        try (DataInputStream in = new DataInputStream(new FileInputStream(dataFile))) {
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                String key = in.readUTF();
                String name = in.readUTF();
                int tier = in.readInt();
                double killTime = in.readDouble();
                personalBests.put(key, new BossData(name, tier, killTime));
            }
        } catch (Exception e) {
            // Any read error clears everything, so a truncated file never leaves a partial set of
            // bests.
            personalBests.clear();
        }
    }

    /**
     * Adds the client prefix. sendRawMessage below sends text unchanged, for the framed blocks.
     */
    private void sendMessage(String msg) {
        ChatUtils.sendClientMessage("§3[lanvelinClient] " + msg);
    }

    private void sendRawMessage(String msg) {
        ChatUtils.sendClientMessage(msg);
    }

    // Classes
    private static class BossTracker {
        /**
         * Each field is volatile so the chat listener and scheduler see tick-thread updates.
         */
        private volatile boolean active = false;
        private volatile long startTime = 0;
        private volatile String bossName = "";
        private volatile int tier = 0;
        private volatile String entityName = "";

        /**
         * The start time is when the boss was first seen together with the spawn tag, not when it
         * was spawned.
         */
        void startBoss(String boss, int tier, String entity) {
            this.active = true;
            this.startTime = System.currentTimeMillis();
            this.bossName = boss;
            this.tier = tier;
            this.entityName = entity;
        }

        /**
         * An empty name and tier 0 make processBossKill reject any kill until startBoss runs
         * again.
         */
        void reset() {
            this.active = false;
            this.startTime = 0;
            this.bossName = "";
            this.tier = 0;
            this.entityName = "";
        }

        boolean isActive() { return active; }
        String getBossName() { return bossName; }
        int getTier() { return tier; }
        /**
         * Wall-clock seconds since startBoss. For example, 62,500 ms gives 62.5.
         */
        double getElapsedSeconds() {
            return (System.currentTimeMillis() - startTime) / 1000.0;
        }
    }

    /**
     * bossName is the short name, tier is 0 when the entity name has no numeral, and entityName is
     * the plain-text name.
     */
    private static class BossDetection {
        final String bossName;
        final int tier;
        final String entityName;

        BossDetection(String bossName, int tier, String entityName) {
            this.bossName = bossName;
            this.tier = tier;
            this.entityName = entityName;
        }
    }

    /**
     * A stored personal best, written to and read from the data file in field order.
     */
    private static class BossData {
        final String name;
        final int tier;
        final double killTime;

        BossData(String name, int tier, double killTime) {
            this.name = name;
            this.tier = tier;
            this.killTime = killTime;
        }
    }

    /**
     * One entry in the five-run history, shown by showRecentRuns.
     */
    private static class BossRun {
        final String name;
        final int tier;
        final double killTime;

        BossRun(String name, int tier, double killTime) {
            this.name = name;
            this.tier = tier;
            this.killTime = killTime;
        }
    }
}

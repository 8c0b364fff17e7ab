package com.github.lanvelin.zmepeclient.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.scoreboard.Score;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;

/**
 * Centralized manager for reading Hypixel Skyblock scoreboard information.
 * Provides easy-to-use methods for accessing scoreboard data with caching.
 * 
 * Singleton design pattern for easy access throughout the mod.
 * 
 * Usage:
 *   ScoreboardReader reader = ScoreboardReader.getInstance();
 *   List<String> lines = reader.getScoreboardLines();
 *   int tier = reader.getSlayerTier();
 */
public class ScoreboardReader {
    
    // Singleton instance
    private static final ScoreboardReader INSTANCE = new ScoreboardReader();
    
    // Debug mode - set to true to enable console logging
    private static final boolean DEBUG_MODE = false;
    
    // Cache duration in milliseconds
    private static final long CACHE_DURATION_MS = 50; // ~1 tick
    
    // Roman numeral lookup map
    private final Map<String, Integer> romanMap = new HashMap<String, Integer>() {{
        // Keys are compared against whole words only, so tokens other than these five never
        // produce a tier.
        put("I", 1);
        put("II", 2);
        put("III", 3);
        put("IV", 4);
        put("V", 5);
    }};
    
    // Cache for different scoreboard values
    private final ConcurrentHashMap<String, CachedValue<Integer>> tierCache = new ConcurrentHashMap<>();
    private volatile CachedValue<List<String>> linesCache = null;
    private volatile boolean debugMode = false;
    
    // Cache for dungeon status
    private boolean inDungeon = false;
    private boolean inDungeonHub = false;
    private String dungeonFloor = null;
    
    /**
     * Private constructor for singleton pattern.
     */
    private ScoreboardReader() {
    }
    
    /**
     * Gets the singleton instance of ScoreboardReader.
     */
    public static ScoreboardReader getInstance() {
        return INSTANCE;
    }
    
    /**
     * Enables or disables debug logging.
     * 
     * @param enabled true to enable debug mode
     */
    public void setDebugMode(boolean enabled) {
        this.debugMode = enabled;
        if (enabled) {
            debugLog("Debug mode enabled");
        }
    }
    
    /**
     * Checks if debug mode is enabled.
     */
    public boolean isDebugMode() {
        return debugMode;
    }
    
    /**
     * Checks if the player is currently in a dungeon.
     * Detects dungeon by looking for "The Catacombs (" in the scoreboard.
     * 
     * @return true if in a dungeon, false otherwise
     */
    public boolean inDungeon() {
        // This reflects the last fresh read made through getScoreboardLines. Nothing here reads
        // the scoreboard on its own, so the value holds until some caller fetches lines.
        return inDungeon;
    }
    
    /**
     * Checks if the player is in the Dungeon Hub.
     * 
     * @return true if in the dungeon hub, false otherwise
     */
    public boolean inDungeonHub() {
        return inDungeonHub;
    }
    
    /**
     * Checks if the player is in a dungeon or dungeon hub.
     * Useful for features that should work in either location.
     * 
     * @return true if in a dungeon or dungeon hub, false otherwise
     */
    public boolean inDungeonArea() {
        return inDungeon || inDungeonHub;
    }
    
    /**
     * Gets the current dungeon floor (e.g., "F7", "M7") or null if not in a dungeon.
     * Only returns a value when actually in a dungeon.
     * 
     * @return The dungeon floor identifier or null if not in a dungeon
     */
    public String getDungeonFloor() {
        // The floor is the text between the first "(" and the first ")" on the Catacombs line, so
        // "The Catacombs (F7)" gives "F7". It stays null outside a dungeon or when no ")" follows
        // the "(".
        return dungeonFloor;
    }
    
    /**
     * Resets the dungeon status.
     * Useful for manual testing or when you know the player has left dungeon.
     */
    public void resetDungeonStatus() {
        // The next fresh read of the lines overwrites all three values again.
        inDungeon = false;
        inDungeonHub = false;
        dungeonFloor = null;
        debugLog("Dungeon status reset");
    }
    
    /**
     * Gets all lines from the Hypixel Skyblock scoreboard sidebar.
     * Results are cached for performance.
     * 
     * @return List of all scoreboard lines, top line first, with formatting codes removed
     */
    public List<String> getScoreboardLines() {
        long now = System.currentTimeMillis();
        
        // Return cached value if still valid
        if (linesCache != null && (now - linesCache.timestamp) < CACHE_DURATION_MS) {
            return linesCache.value;
        }
        
        // Read fresh data
        List<String> lines = readScoreboardLines();
        
        // Cache the result
        linesCache = new CachedValue<>(lines, now);
        
        // Update dungeon status whenever we fetch new scoreboard data
        updateDungeonStatus(lines);
        
        return lines;
    }
    
    /**
     * Updates the dungeon status based on scoreboard lines.
     * 
     * @param lines The scoreboard lines to check
     */
    private void updateDungeonStatus(List<String> lines) {
        boolean wasInDungeon = inDungeon;
        boolean wasInDungeonHub = inDungeonHub;
        
        // Reset values
        inDungeon = false;
        inDungeonHub = false;
        dungeonFloor = null;
        
        // Check each line for dungeon indicators
        for (String line : lines) {
            String cleaned = line.trim();
            
            // Check for "The Catacombs (" but not "The Catacombs Queue"
            if (cleaned.contains("The Catacombs (") && !cleaned.contains("Queue")) {
                inDungeon = true;
                
                // Extract floor from parentheses
                int startIdx = cleaned.indexOf("(");
                int endIdx = cleaned.indexOf(")");
                // indexOf(")") finds the first ")" anywhere in the line. If that comes before the
                // "(", or there is none, inDungeon stays true while the floor stays null.
                if (startIdx != -1 && endIdx != -1 && endIdx > startIdx) {
                    dungeonFloor = cleaned.substring(startIdx + 1, endIdx);
                }
                
                if (debugMode && !wasInDungeon) {
                    debugLog("===== ENTERED DUNGEON =====");
                    debugLog("Floor: " + dungeonFloor);
                }
                // The first marker line wins and ends the scan. Returning here also skips the
                // "left" logging below, which runs only when no marker was found.
                return;
            }
            // Check for "Dungeon Hub"
            else if (cleaned.contains("Dungeon Hub")) {
                inDungeonHub = true;
                
                if (debugMode && !wasInDungeonHub) {
                    debugLog("===== ENTERED DUNGEON HUB =====");
                }
                return;
            }
        }
        
        // Log when leaving
        if (debugMode) {
            if (wasInDungeon && !inDungeon) {
                debugLog("Left dungeon");
            }
            if (wasInDungeonHub && !inDungeonHub) {
                debugLog("Left dungeon hub");
            }
        }
    }
    
    /**
     * Gets the current slayer tier from the scoreboard.
     * Looks for "Slayer Quest" and extracts the Roman numeral.
     * Results are cached per calling context.
     * 
     * @return The tier (1-5), or 0 if no slayer quest is found
     */
    public int getSlayerTier() {
        return getSlayerTier("default");
    }
    
    /**
     * Gets the current slayer tier for a specific context.
     * Useful for features that want separate tier tracking.
     * 
     * @param cacheKey Context identifier for cache separation
     * @return The tier (1-5), or 0 if no slayer quest is found
     */
    public int getSlayerTier(String cacheKey) {
        long now = System.currentTimeMillis();
        
        CachedValue<Integer> cached = tierCache.get(cacheKey);
        // Each cacheKey keeps its own timestamp, so two keys can return different tiers within the
        // same tick. Entries are removed only by clearCache.
        if (cached != null && (now - cached.timestamp) < CACHE_DURATION_MS) {
            return cached.value;
        }
        
        // This goes through getScoreboardLines, so it may also refresh the line cache and the
        // dungeon status.
        int tier = readSlayerTierFromScoreboard();
        tierCache.put(cacheKey, new CachedValue<>(tier, now));
        
        return tier;
    }
    
    /**
     * Checks if the scoreboard contains a specific text.
     * 
     * @param text The text to search for
     * @return true if found, false otherwise
     */
    public boolean containsText(String text) {
        List<String> lines = getScoreboardLines();
        for (String line : lines) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Finds the first line containing the specified text.
     * 
     * @param text The text to search for
     * @return The line containing the text, or null if not found
     */
    public String findLineContaining(String text) {
        List<String> lines = getScoreboardLines();
        for (String line : lines) {
            if (line.contains(text)) {
                return line;
            }
        }
        return null;
    }
    
    /**
     * Clears all cached values, forcing fresh reads on next access.
     * Useful for testing or when you know the scoreboard has changed significantly.
     */
    public void clearCache() {
        linesCache = null;
        tierCache.clear();
        debugLog("Cache cleared");
    }
    
    // Private implementation methods
    
    /**
     * Reads all scoreboard lines directly from Minecraft's scoreboard.
     * 
     * @return List of scoreboard lines, top line first, with formatting codes removed
     */
    private List<String> readScoreboardLines() {
        List<String> lines = new ArrayList<>();
        Minecraft mc = Minecraft.func_71410_x();
        
        // With no world the empty list is still cached by the caller, and it clears the dungeon
        // status.
        if (mc.field_71441_e == null) {
            debugLog("World is null");
            return lines;
        }
        
        Scoreboard scoreboard = mc.field_71441_e.func_96441_U();
        if (scoreboard == null) {
            debugLog("Scoreboard is null");
            return lines;
        }
        
        // Get the sidebar objective (slot 1)
        ScoreObjective sidebar = scoreboard.func_96539_a(1);
        if (sidebar == null) {
            debugLog("Sidebar objective is null");
            return lines;
        }
        
        // Read all score entries; they come lowest score first, and the sidebar shows the highest
        // on top, so each line goes in front of the ones before it
        Collection<Score> scores = scoreboard.func_96534_i(sidebar);
        for (Score score : scores) {
            // Get the team for this score entry (for Skyblock formatting)
            ScorePlayerTeam team = scoreboard.func_96509_i(score.func_96653_e());
            
            String line;
            if (team != null) {
                // Combine prefix and suffix with team formatting
                line = team.func_96668_e() + team.func_96663_f();
            } else {
                // Fallback to raw score entry name
                line = score.func_96653_e();
            }
            
            lines.add(0, ChatUtils.removeFormatting(line));
        }
        
        if (debugMode && !lines.isEmpty()) {
            debugLog("=== Scoreboard Lines ===");
            for (int i = 0; i < lines.size(); i++) {
                debugLog("[" + i + "] " + lines.get(i));
            }
            debugLog("========================");
        }
        
        return lines;
    }
    
    /**
     * Reads the slayer tier from the scoreboard.
     * The "Slayer Quest" line and the tier line may not be next to each other.
     * Checks the "Slayer Quest" line and the two lines after it for the Roman numeral tier.
     * 
     * @return The tier, or 0 if not found
     */
    private int readSlayerTierFromScoreboard() {
        List<String> lines = getScoreboardLines();
        
        debugLog("Searching for Slayer Quest in " + lines.size() + " lines");
        
        // Every "Slayer Quest" line is tried in turn. If one yields no tier within its two
        // following lines, the scan moves on to later matches.
        for (int i = 0; i < lines.size(); i++) {
            String currentLine = lines.get(i);
            debugLog("Checking line [" + i + "]: '" + currentLine + "'");
            
            // Check if this line contains "Slayer Quest"
            if (currentLine.contains("Slayer Quest")) {
                debugLog("Found 'Slayer Quest' at line " + i);
                
                // First check: try the same line
                int tierFromCurrentLine = extractTierFromLine(currentLine);
                if (tierFromCurrentLine > 0) {
                    debugLog("Extracted tier " + tierFromCurrentLine + " from same line");
                    return tierFromCurrentLine;
                }
                
                // Second check: try the next line
                if (i < lines.size() - 1) {
                    String nextLine = lines.get(i + 1);
                    debugLog("Checking next line [" + (i + 1) + "]: '" + nextLine + "'");
                    int tierFromNextLine = extractTierFromLine(nextLine);
                    if (tierFromNextLine > 0) {
                        debugLog("Extracted tier " + tierFromNextLine + " from next line");
                        return tierFromNextLine;
                    }
                }
                
                // Third check: try the line after that
                if (i < lines.size() - 2) {
                    String lineAfterNext = lines.get(i + 2);
                    debugLog("Checking line after next [" + (i + 2) + "]: '" + lineAfterNext + "'");
                    int tierFromLineAfterNext = extractTierFromLine(lineAfterNext);
                    if (tierFromLineAfterNext > 0) {
                        debugLog("Extracted tier " + tierFromLineAfterNext + " from line after next");
                        return tierFromLineAfterNext;
                    }
                }
            }
        }
        
        debugLog("No tier found, returning 0");
        return 0;
    }
    
    /**
     * Extracts a Roman numeral tier from a line.
     * Uses a lookup map for efficient parsing.
     * 
     * @param line The line to extract from
     * @return The tier (1-5), or 0 if no valid tier found
     */
    private int extractTierFromLine(String line) {
        if (line == null || line.isEmpty()) {
            return 0;
        }
        
        line = line.trim();
        
        debugLog("Extracting tier from: '" + line + "'");
        
        // First, check if the line ENDS with a Roman numeral (after trimming)
        if (line.endsWith(" V") || line.endsWith("\tV")) {
            debugLog("Found 'V'");
            return 5;
        }
        if (line.endsWith(" IV") || line.endsWith("\tIV")) {
            debugLog("Found 'IV'");
            return 4;
        }
        if (line.endsWith(" III") || line.endsWith("\tIII")) {
            debugLog("Found 'III'");
            return 3;
        }
        if (line.endsWith(" II") || line.endsWith("\tII")) {
            debugLog("Found 'II'");
            return 2;
        }
        if (line.endsWith(" I") || line.endsWith("\tI")) {
            debugLog("Found 'I'");
            return 1;
        }
        
        // Split by any whitespace (spaces or tabs)
        String[] parts = line.split("\\s+");
        for (String part : parts) {
            Integer tier = romanMap.get(part);
            if (tier != null) {
                debugLog("Found Roman numeral '" + part + "' = tier " + tier);
                return tier;
            }
        }
        
        debugLog("No tier found in line");
        return 0;
    }
    
    /**
     * Helper class for caching timed values.
     */
    private static class CachedValue<T> {
        final T value;
        final long timestamp;
        
        CachedValue(T value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }
    
    /**
     * Outputs debug messages to the console if debug mode is enabled.
     * 
     * @param message The message to log
     */
    private void debugLog(String message) {
        // Only the instance flag gates output; messages go to standard output.
        if (debugMode) {
            System.out.println("[ScoreboardReader DEBUG] " + message);
        }
    }
}

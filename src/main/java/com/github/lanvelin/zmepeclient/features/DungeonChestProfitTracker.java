/*
 * Records the value of dungeon reward chests opened from the Croesus menu and draws a running
 * profit summary over matching chest screens. Opening a chest whose cleaned title is one of the
 * known chest types stores its slot contents as pending. A later short chat line with the chest
 * name and REWARDS turns that snapshot into a ChestOpenData: the rewards in slots 9 to 17 are
 * priced, then the chest cost and any key are subtracted. Each record goes into the all-time list,
 * saved to chestdata.dat, and, while session tracking is on, into a session list saved to
 * chestsession.dat. The overlay folds one of those lists into an ItemBreakdown, caching only the
 * all-time one until a new record, reset or load clears the cache. Chest opens, chat from Forge
 * and overlay drawing proceed only while the scoreboard reports a dungeon area, and a tick handler
 * mirrors the session setting from the config.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.events.InventoryFullyOpenedEvent;
import com.github.lanvelin.zmepeclient.events.WorldUnloadEvent;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.ScoreboardReader;
import com.github.lanvelin.zmepeclient.utils.ShitYouNeedMoneyForUtils;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Pending-chest state lives in instance fields, so the same instance must receive the chest-open
 * event and the later rewards chat line for a chest to be recorded.
 */
public class DungeonChestProfitTracker {
    private static final boolean DEBUG = false;

    // Croesus chest types (menu chests)
    private static final Set<String> CROESUS_CHEST_TYPES = new HashSet<>(Arrays.asList(
            "Diamond Chest",
            "Emerald Chest",
            "Obsidian Chest",
            "Bedrock Chest",
            "Wood Chest",
            "Gold Chest"
    ));

    /**
     * Holds every recorded chest as one serialized list; saveData rewrites the whole file on each
     * change.
     */
    private final File dataFile;
    /**
     * Mirrors only the current session; it is deleted at launch and whenever session tracking is
     * turned off.
     */
    private final File sessionDataFile;
    /**
     * All-time records in order of recording; manual entries are added here too.
     */
    private final List<ChestOpenData> chestHistory = new ArrayList<>();
    /**
     * When both lists receive a new record they share the same ChestOpenData object.
     */
    private final List<ChestOpenData> sessionChestHistory = new ArrayList<>();
    /**
     * Used only for values below 1,000 and for negatives, which never reach the K, M or B branches
     * of formatValue.
     */
    private final NumberFormat formatter = NumberFormat.getInstance(Locale.US);
    private final ScoreboardReader scoreboardReader;

    // Chest tracking state
    private String pendingChestName = null;
    /**
     * Slot index to stack snapshot taken when the chest opened; the rewards line is priced against
     * this map, not the live screen.
     */
    private Map<Integer, ItemStack> pendingChestItems = null;
    private int lastCheckedWindowId = -1;
    /**
     * Set by handleChestOpen and cleared after the first matching rewards line or a world unload,
     * so a pending chest is recorded at most once.
     */
    private boolean waitingForRewards = false;

    // Cached breakdown
    private ItemBreakdown cachedBreakdown = null;

    // Session tracking state
    private boolean sessionEnabled = false;

    public DungeonChestProfitTracker() {
        debug("DungeonChestProfitTracker initialized!");

        // Both files sit under the game directory; saveData and saveSessionData create the parent
        // folders when they write.
        dataFile = new File(Minecraft.func_71410_x().field_71412_D, "config/zmepeclient/chestdata.dat");
        sessionDataFile = new File(Minecraft.func_71410_x().field_71412_D, "config/zmepeclient/chestsession.dat");

        // Initialize scoreboard reader
        scoreboardReader = ScoreboardReader.getInstance();

        loadData();

        // Always clear session data on game launch
        deleteSessionData();
        debug("Session data cleared on game launch");

        // Check if session tracking should start enabled
        ConfigManager config = lanvelinClient.getConfig();
        // After construction, the tick handler keeps this flag in step with the same config value.
        sessionEnabled = config.isDungeonChestSessionTrackingEnabled();

        if (sessionEnabled) {
            // The session file was just deleted, so this finds no file and the session starts with
            // no records.
            loadSessionData();
            debug("Session tracking enabled - starting fresh session");
        } else {
            debug("Session tracking disabled on startup");
        }

        debug("Loaded " + chestHistory.size() + " chest records");

        // Also receive chat messages through the ChatUtils listener
        ChatUtils.registerListener((rawMessage, cleanMessage) -> {
            // A second path for chat text besides onChatMessage; this one passes ChatUtils' clean
            // message straight on with no location check. Whichever copy of a rewards line arrives
            // after the first match is ignored, because the pending state is cleared by then.
            onChestRewardsChat(cleanMessage);
        });
    }


    /**
     * Quantity and summed coin value for one item name; merges add both fields, so totalValue
     * covers all count items and is not a unit price.
     */
    public static class ItemCount implements Serializable {
        private static final long serialVersionUID = 1L;
        public int count;
        public int totalValue;

        public ItemCount(int count, int value) {
            this.count = count;
            this.totalValue = value;
        }
    }

    /**
     * One opened chest. Profit is the item values minus the chest cost and key price, so it can be
     * negative. The items map is keyed by cleaned display name.
     */
    public static class ChestOpenData implements Serializable {
        /**
         * Changing these fields or this UID makes readObject fail on existing files. loadData then
         * catches the error, moves the file aside to chestdata.dat.unreadable and starts empty.
         */
        private static final long serialVersionUID = 3L;
        public final String chestType;
        public final int profit;
        /**
         * Milliseconds since the epoch, taken from System.currentTimeMillis when the record was
         * made.
         */
        public final long timestamp;
        public final Map<String, ItemCount> items; // item name -> ItemCount
        public final int keysUsed; // 1 if key was used, 0 otherwise

        public ChestOpenData(String chestType, int profit, long timestamp, Map<String, ItemCount> items, int keysUsed) {
            this.chestType = chestType;
            this.profit = profit;
            this.timestamp = timestamp;
            this.items = items;
            this.keysUsed = keysUsed;
        }
    }


    /**
     * Totals over a list of ChestOpenData. totalRuns counts every record, manual entries included,
     * and totalProfit sums the stored profit fields in a long.
     */
    public static class ItemBreakdown {
        public final Map<String, ItemCount> items;
        public final int totalRuns;
        public final long totalProfit;
        public final int totalKeys;

        public ItemBreakdown(Map<String, ItemCount> items, int totalRuns, long totalProfit, int totalKeys) {
            this.items = items;
            this.totalRuns = totalRuns;
            this.totalProfit = totalProfit;
            this.totalKeys = totalKeys;
        }
    }

    /**
     * Turning on appends whatever the session file holds; turning off clears the in-memory list
     * and deletes the file, so session records do not survive switching off and on again.
     */
    public void setSessionTrackingEnabled(boolean enabled) {
        // Returning early keeps a repeated enable from reading the file again and appending its
        // records a second time.
        if (enabled == sessionEnabled) return; // No change

        if (enabled) {
            // Toggling ON - load any existing session records
            debug("Session tracking enabled!");
            sessionEnabled = true;
            loadSessionData();
        } else {
            // Toggling OFF - delete session file
            debug("Session tracking disabled - clearing session data");
            sessionEnabled = false;

            // Delete session file
            deleteSessionData();
        }
    }

    public boolean isSessionTrackingEnabled() {
        return sessionEnabled;
    }

    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        if (event.world.field_72995_K) {
            debug("World loaded - location will be auto-detected");
        }
    }

    /**
     * Saves both files on top of the per-chest saves. resetState drops any pending chest, so a
     * rewards line in the next world cannot be matched to it.
     */
    @SubscribeEvent
    public void onWorldUnload(WorldUnloadEvent event) {
        debug("World unload - saving data files");
        saveData();
        if (sessionEnabled) {
            saveSessionData();
        }
        resetState();
    }

    @SubscribeEvent
    public void onInventory(InventoryFullyOpenedEvent event) {
        // The dungeon check comes first, so chests opened elsewhere never become pending.
        if (!isValidLocation()) return;

        debug("=== INVENTORY OPENED ===");
        debug("Title: " + event.getTitle());
        debug("Window ID: " + event.getWindowId());

        // Tracking starts only when the title, once formatting is removed, exactly equals one of
        // the chest type names.
        String chestName = ChatUtils.removeFormatting(event.getTitle());
        debug("Cleaned title: " + chestName);

        // Check if this is a Croesus chest
        if (CROESUS_CHEST_TYPES.contains(chestName)) {
            handleChestOpen(event, chestName);
        } else {
            debug("Not a Croesus chest");
        }
    }

    @SubscribeEvent
    public void onChatMessage(ClientChatReceivedEvent event) {
        if (!isValidLocation()) return;

        if (event.type != 0) return; // Only regular chat messages

        String message = event.message.func_150260_c();
        // Upper case is required because onChestRewardsChat compares against the upper-cased chest
        // name.
        String cleanMessage = ChatUtils.removeFormatting(message).trim().toUpperCase();

        onChestRewardsChat(cleanMessage);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Polls the config once per tick in the START phase, so a settings change takes effect
        // within one tick.
        if (event.phase != TickEvent.Phase.START) return;

        ConfigManager config = lanvelinClient.getConfig();
        boolean currentSessionEnabled = config.isDungeonChestSessionTrackingEnabled();

        // Check for session toggle
        if (currentSessionEnabled != sessionEnabled) {
            setSessionTrackingEnabled(currentSessionEnabled);
        }
    }

    @SubscribeEvent
    public void onGuiDraw(GuiScreenEvent.BackgroundDrawnEvent event) {
        ConfigManager config = lanvelinClient.getConfig();
        // This setting only gates drawing; chests keep being recorded while it is off.
        if (!config.isDungeonChestProfitTrackerEnabled()) return;

        GuiScreen currentGui = Minecraft.func_71410_x().field_71462_r;
        if (!(currentGui instanceof GuiChest)) return;

        try {
            GuiChest chestGui = (GuiChest) currentGui;
            if (chestGui.field_147002_h == null) return;
            if (chestGui.field_147002_h.func_75139_a(0) == null) return;

            // Slot 0 belongs to the chest inventory, whose display name supplies the window title
            // checked below.
            IInventory lowerInventory = chestGui.field_147002_h.func_75139_a(0).field_75224_c;
            if (lowerInventory == null) return;
            if (lowerInventory.func_145748_c_() == null) return;

            // Matching titles are exactly "Croesus", anything with "The Catacombs" followed later
            // by "Floor", or anything containing "Master Mode The Catacombs".
            String chestTitle = ChatUtils.removeFormatting(lowerInventory.func_145748_c_().func_150260_c());

            // Only show for Croesus, Catacombs floor or Master Mode chests
            if (chestTitle.equals("Croesus") ||
                chestTitle.matches(".*The Catacombs.*Floor.*") ||
                    chestTitle.contains("Master Mode The Catacombs")) {

                // Check if we're in dungeon area before rendering
                if (!isValidLocation()) {
                    debug("Valid chest but not in dungeon area - skipping overlay");
                    return;
                }

                renderOverlay(event.gui);
            }
        } catch (Exception e) {
            // Any exception from reading the container or drawing is swallowed, so the screen
            // keeps rendering without the overlay.
            debug("Error in onGuiDraw: " + e.getMessage());
        }
    }

    /**
     * Replaces any earlier pending chest, so if a second chest opens before the rewards line
     * arrives, only the second is recorded. The loop below only logs names and lore; whether a key
     * was used is decided later by hasKeyInGui.
     */
    private void handleChestOpen(InventoryFullyOpenedEvent event, String chestName) {
        debug("Detected Croesus chest: " + chestName);

        pendingChestName = chestName;
        pendingChestItems = event.getItems();
        lastCheckedWindowId = event.getWindowId();
        waitingForRewards = true;

        // Scan entire GUI for Dungeon Chest Key
        debug("=== SCANNING GUI FOR DUNGEON CHEST KEY ===");
        for (Map.Entry<Integer, ItemStack> entry : pendingChestItems.entrySet()) {
            ItemStack stack = entry.getValue();
            if (stack == null) continue;

            String displayName = stack.func_82833_r();
            if (displayName == null) continue;

            String cleanName = ChatUtils.removeFormatting(displayName);
            debug("Slot " + entry.getKey() + ": " + cleanName);

            // Check lore
            List<String> lore = getLore(stack);
            for (String line : lore) {
                String cleanLine = ChatUtils.removeFormatting(line);
                if (cleanLine.contains("Dungeon") || cleanLine.contains("Key") || cleanLine.contains("Cost")) {
                    debug("  Lore: " + cleanLine);
                }
            }
        }

        debug("Waiting for rewards message...");
    }

    /**
     * Dungeon status comes from ScoreboardReader.inDungeonArea; the list returned by
     * getScoreboardLines is not used here.
     */
    private boolean isValidLocation() {
        // Get scoreboard lines
        scoreboardReader.getScoreboardLines();

        // Check if we're in dungeon area
        return scoreboardReader.inDungeonArea();
    }

    /**
     * Returns true at the first GUI slot whose cleaned name, or any cleaned lore line, contains
     * "Dungeon Chest Key". A null map or no match gives false, which counts the chest as opened
     * with coins.
     */
    private boolean hasKeyInGui(Map<Integer, ItemStack> items) {
        if (items == null) return false;

        for (Map.Entry<Integer, ItemStack> entry : items.entrySet()) {
            int slot = entry.getKey();

            // Only check GUI slots (0-53), skip player inventory slots which start at 54
            if (slot >= 54) continue;

            ItemStack stack = entry.getValue();
            if (stack == null) continue;

            // Check display name
            String displayName = stack.func_82833_r();
            if (displayName != null) {
                String cleanName = ChatUtils.removeFormatting(displayName);
                if (cleanName.contains("Dungeon Chest Key")) {
                    System.out.println("==============================================");
                    System.out.println(">>> DUNGEON CHEST KEY DETECTED <<<");
                    System.out.println("Slot: " + slot + " (GUI slot, not inventory)");
                    System.out.println("Display Name: " + cleanName);
                    System.out.println("==============================================");
                    return true;
                }
            }

            // Also check lore
            List<String> lore = getLore(stack);
            for (String line : lore) {
                String cleanLine = ChatUtils.removeFormatting(line);
                if (cleanLine.contains("Dungeon Chest Key")) {
                    System.out.println("==============================================");
                    System.out.println(">>> DUNGEON CHEST KEY DETECTED IN LORE <<<");
                    System.out.println("Slot: " + slot + " (GUI slot, not inventory)");
                    System.out.println("Lore Line: " + cleanLine);
                    System.out.println("==============================================");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example: with "Bedrock Chest" pending, the line "BEDROCK CHEST REWARDS" (21 characters)
     * matches. The 50-character cap stops longer lines that merely mention the chest name. The
     * match is case-sensitive, so text must arrive in upper case.
     */
    private void onChestRewardsChat(String cleanMessage) {
        if (!waitingForRewards || pendingChestName == null || pendingChestItems == null) {
            return;
        }

        // Check for pattern: CHEST NAME + REWARDS
        String pendingUpper = pendingChestName.toUpperCase();

        // Look for "CHEST_NAME REWARDS:" or "CHEST_NAME - REWARDS:" etc
        if (cleanMessage.contains(pendingUpper) &&
                cleanMessage.contains("REWARDS") &&
                cleanMessage.length() < 50) {

            debug("!!! CHEST REWARDS DETECTED - " + pendingChestName + " !!!");
            processChestRewards();
            // Pending state is cleared even when processChestRewards returned early, so a chest
            // with nothing in slot 31 is dropped, not retried.
            resetPendingState();
        }
    }

    /**
     * Profit is minus the chest cost, minus the key price, plus every priced reward in slots 9 to
     * 17. Example: a cost of 2,000,000, a key at 200,000 and rewards worth 3,000,000 give 800,000.
     */
    private void processChestRewards() {
        debug("=== PROCESSING CHEST REWARDS ===");

        // Get chest cost
        ItemStack openButton = pendingChestItems.get(31);
        if (openButton == null) {
            debug("No open button found in slot 31!");
            return;
        }

        List<String> buttonLore = getLore(openButton);
        int chestCost = getChestCost(buttonLore);
        debug("Chest cost: " + chestCost);

        // Check for key ONLY if it's a Croesus menu chest
        boolean usedKey = false;
        if (CROESUS_CHEST_TYPES.contains(pendingChestName)) {
            usedKey = hasKeyInGui(pendingChestItems);
            debug("Checking for key usage (Croesus menu)");
        } else {
            debug("Dungeon run chest - keys not possible, skipping key check");
        }

        int keysUsed = usedKey ? 1 : 0;

        // Get key price if key was used
        int keyPrice = 0;
        if (usedKey) {
            // The key is priced when the rewards line arrives, not when the chest opened.
            keyPrice = getPrice("DUNGEON_CHEST_KEY");
            debug("Key used - deducting: " + keyPrice);
        } else {
            debug("No key used - chest opened with coins");
        }

        // Calculate profit from items
        int calculatedProfit = -chestCost - keyPrice;
        // Keyed by cleaned display name, so identical rewards in one chest merge into a single
        // ItemCount.
        Map<String, ItemCount> itemsFound = new HashMap<>();

        // Find items in slots 9-17
        for (Map.Entry<Integer, ItemStack> entry : pendingChestItems.entrySet()) {
            int slotIndex = entry.getKey();

            // Skip items not in rewards range
            if (slotIndex < 9 || slotIndex > 17) continue;

            ItemStack stack = entry.getValue();
            if (stack == null) continue;
            if (getItemId(stack) == 160) continue; // Stained glass pane filler

            // Unpriced items contribute 0 and are left out of itemsFound.
            int itemProfit = processItemReward(stack, itemsFound);
            calculatedProfit += itemProfit;
        }

        // Save the chest data locally
        ChestOpenData chestData = new ChestOpenData(pendingChestName, calculatedProfit, System.currentTimeMillis(), itemsFound, keysUsed);
        // Written to disk right away, not only at world unload.
        chestHistory.add(chestData);
        saveData();

        // Save session data as well
        if (sessionEnabled) {
            sessionChestHistory.add(chestData);
            saveSessionData();
        }

        // Clear cached breakdown so it recalculates
        cachedBreakdown = null;

        debug("=== CHEST SUMMARY ===");
        debug("Chest: " + pendingChestName);
        debug("Keys Used: " + keysUsed);
        debug("Profit: " + calculatedProfit);
        debug("Items found: " + itemsFound.size());
        debug("Total records: " + chestHistory.size());
        if (sessionEnabled) {
            debug("Session records: " + sessionChestHistory.size());
        }
    }

    /**
     * Tries book, essence, shard and then plain item pricing, in that order. Each branch falls
     * through to the next when its price comes back zero, so a book without a book price can still
     * be priced by its ExtraAttributes id. Returns the value added to itemsFound, or 0 when
     * nothing was priced.
     */
    private int processItemReward(ItemStack stack, Map<String, ItemCount> itemsFound) {
        String itemId = getSkyblockID(stack);
        String itemName = stack.func_82833_r();

        // Check for enchanted book
        if ("ENCHANTED_BOOK".equals(itemId)) {
            List<String> bookLore = getLore(stack);
            if (!bookLore.isEmpty()) {
                // The first lore line names the enchantment: its cleaned text becomes the display
                // key, while enchantNameToID builds the price id from the raw line.
                String bookName = ChatUtils.removeFormatting(bookLore.get(0));
                String bookID = enchantNameToID(bookLore.get(0));
                int price = getPrice(bookID);
                if (price > 0) {
                    addToItemsFound(itemsFound, bookName, price, 1);
                    debug("Found book: " + bookName + " = " + price);
                    return price;
                }
            }
        }

        // Check for essences
        if (itemName != null && itemName.contains("Essence")) {
            String cleanName = ChatUtils.removeFormatting(itemName);

            // Parse quantity from name (e.g., "WITHER Essence x6" -> quantity = 6)
            int quantity = 1;
            String essenceName = cleanName;

            // Example: "Wither Essence x6" splits at the last " x" into "Wither Essence" and "6".
            // A non-numeric tail leaves quantity at 1 but still shortens the name.
            if (cleanName.contains(" x")) {
                int xIndex = cleanName.lastIndexOf(" x");
                essenceName = cleanName.substring(0, xIndex);
                String quantStr = cleanName.substring(xIndex + 2);
                try {
                    quantity = Integer.parseInt(quantStr);
                } catch (NumberFormatException e) {
                    debug("Failed to parse essence quantity from: " + quantStr);
                    quantity = 1;
                }
            }

            // Get price per essence and multiply by quantity
            double essenceValue = getEssenceValue(essenceName);
            // essenceValue is a per-unit price; the product is truncated to int.
            if (essenceValue != 0) {
                int totalValue = (int)(essenceValue * quantity);
                addToItemsFound(itemsFound, essenceName, totalValue, quantity);
                debug("Found essence: " + essenceName + " x" + quantity + " = " + totalValue);
                return totalValue;
            }
        }

        // Check for shards
        if (itemName != null && itemName.contains("Shard")) {
            String cleanName = ChatUtils.removeFormatting(itemName);

            // Parse quantity from name (e.g., "Spirit Kuudra Shard x3" -> quantity = 3)
            int quantity = 1;
            String shardName = cleanName;

            if (cleanName.contains(" x")) {
                int xIndex = cleanName.lastIndexOf(" x");
                shardName = cleanName.substring(0, xIndex);
                String quantStr = cleanName.substring(xIndex + 2);
                try {
                    quantity = Integer.parseInt(quantStr);
                } catch (NumberFormatException e) {
                    debug("Failed to parse shard quantity from: " + quantStr);
                    quantity = 1;
                }
            }

            // Format shard ID for price lookup (SPIRIT KUUDRA SHARD -> SHARD_SPIRIT_KUUDRA)
            String shardId = "SHARD_" + shardName.toUpperCase()
                    .replace(" SHARD", "")
                    .replace(" ", "_");

            // Get price per shard and multiply by quantity
            int pricePerShard = getPrice(shardId);
            // Example: shardName "Foo Bar Shard" becomes SHARD_FOO_BAR, and at 1,000 each a
            // quantity of 3 adds 3,000.
            if (pricePerShard > 0) {
                int totalValue = pricePerShard * quantity;
                addToItemsFound(itemsFound, shardName, totalValue, quantity);
                debug("Found shard: " + shardName + " (" + shardId + ") x" + quantity + " = " + totalValue);
                return totalValue;
            }
        }

        // Check for regular items, using the stack size as quantity
        if (itemId != null) {
            // Here the stack size is the quantity, unlike essences and shards, whose quantity
            // comes from the name.
            int quantity = stack.field_77994_a;
            int pricePerItem = getPrice(itemId);

            if (pricePerItem > 0) {
                String cleanName = ChatUtils.removeFormatting(itemName);
                int totalValue = pricePerItem * quantity;
                addToItemsFound(itemsFound, cleanName, totalValue, quantity);
                debug("Found item: " + cleanName + " (" + itemId + ") x" + quantity + " = " + totalValue);
                return totalValue;
            }
        }

        return 0;
    }

    /**
     * Lays out from the top: sorted item lines, an optional "..." line, a blank line, then the
     * footer. The number of item lines is capped so the footer stays above a 20-pixel bottom
     * margin.
     */
    private void renderOverlay(GuiScreen gui) {

        ConfigManager config = lanvelinClient.getConfig();
        // The session view needs both the internal flag and the config value, which can differ
        // until the next tick brings them in line.
        boolean showSessionOnly = sessionEnabled && config.isDungeonChestSessionTrackingEnabled();

        ItemBreakdown breakdown = showSessionOnly
                ? getSessionBreakdown()
                : calculateBreakdown();

        if (breakdown.totalRuns == 0) return;

        // The second argument is the fallback given to getInt: 250 pixels left of the right edge,
        // and 20 from the top.
        int startX = config.getInt("profitTracker.x", gui.field_146294_l - 250);
        int startY = config.getInt("profitTracker.y", 20);
        int lineHeight = 10;
        int maxScreenY = gui.field_146295_m - 20;

        // Calculate footer lines
        List<String> footerLines = new ArrayList<>();

        // Add keys cost info if there are any keys used
        if (breakdown.totalKeys > 0) {
            int keyPrice = getPrice("DUNGEON_CHEST_KEY");
            // Uses the key price at drawing time, not what each key cost when its chest was
            // opened.
            long totalKeyValue = (long)breakdown.totalKeys * keyPrice;
            String keyValueStr = formatValue(totalKeyValue);
            footerLines.add("§6Dungeon Chest Keys x" + breakdown.totalKeys + ": §c" + keyValueStr);
            footerLines.add("");
        }

        footerLines.add("§bTotal Runs: §f" + breakdown.totalRuns);

        if (config.isDungeonChestAverageEnabled()) {
            // Long division truncates toward zero: −1,500 over 2 runs gives −750, and 7 over 2
            // gives 3.
            long avgProfit = breakdown.totalRuns > 0
                    ? breakdown.totalProfit / breakdown.totalRuns
                    : 0;
            String avgColor = avgProfit >= 0 ? "§a" : "§c";
            footerLines.add("§bAverage: " + avgColor + formatValue(avgProfit) + " per chest");
        }

        String profitColor = breakdown.totalProfit >= 0 ? "§a" : "§c";
        String title = showSessionOnly ? "§6§l[SESSION]" : "§b§l[ALL TIME]";
        footerLines.add("§bTotal Profit " + title + ": " + profitColor + formatValue(breakdown.totalProfit) + " coins");

        // Calculate how many item lines we can show
        int footerHeight = footerLines.size() * lineHeight;
        // The two reserved lines are for the "..." marker and the blank line. Example: a screen
        // height of 300 gives maxScreenY 280; with startY 20 and a four-line footer, 280 − 20 − 40
        // − 20 = 200 pixels leaves room for 20 items.
        int availableHeight = maxScreenY - startY - footerHeight - (lineHeight * 2);
        int maxItemLines = availableHeight / lineHeight;

        // Convert to list and sort by total value (descending)
        List<Map.Entry<String, ItemCount>> sortedItems = new ArrayList<>(breakdown.items.entrySet());
        // Highest totalValue first, so items cut off by the cap are the least valuable ones.
        sortedItems.sort((a, b) -> Integer.compare(b.getValue().totalValue, a.getValue().totalValue));

        Minecraft mc = Minecraft.func_71410_x();
        int y = startY;
        int drawnItems = 0;
        boolean hasHiddenItems = false;

        for (Map.Entry<String, ItemCount> entry : sortedItems) {
            // When maxItemLines is zero or less, no items are drawn and only the "..." marker
            // appears.
            if (drawnItems >= maxItemLines) {
                hasHiddenItems = true;
                break;
            }

            String itemName = entry.getKey();
            ItemCount itemCount = entry.getValue();
            String valueStr = formatValue(itemCount.totalValue);
            String line = "§e" + itemCount.count + "x §f" + itemName + " §7" + valueStr;

            mc.field_71466_p.func_175063_a(line, startX, y, 0xFFFFFF);
            y += lineHeight;
            drawnItems++;
        }

        if (hasHiddenItems) {
            mc.field_71466_p.func_175063_a("§7...", startX, y, 0xFFFFFF);
            y += lineHeight;
        }

        // Add blank line
        y += lineHeight;

        // Draw footer lines
        for (String line : footerLines) {
            mc.field_71466_p.func_175063_a(line, startX, y, 0xFFFFFF);
            y += lineHeight;
        }
    }

    /**
     * Scans lore top to bottom. The first line containing FREE returns 0; the first with " Coins"
     * returns its leading token without commas, so "2,500,000 Coins" gives 2500000. No matching
     * line also gives 0.
     */
    private int getChestCost(List<String> lore) {
        for (String line : lore) {
            String cleanLine = ChatUtils.removeFormatting(line);

            if (cleanLine.contains("FREE")) {
                return 0;
            }

            if (cleanLine.contains(" Coins")) {
                String coins = cleanLine.substring(0, cleanLine.indexOf(" "));
                coins = coins.replace(",", "");
                return Integer.parseInt(coins);
            }
        }
        return 0;
    }

    /**
     * Example: "Wither Essence" becomes ESSENCE_WITHER. Text with no word before " Essence" fails
     * the regex and returns 0, as does a missing or non-positive price.
     */
    private double getEssenceValue(String text) {
        if (!text.contains("Essence")) return 0;

        if (!text.matches(".*\\w+ Essence.*")) return 0;

        try {
            String[] parts = text.split(" Essence");
            if (parts.length < 1) return 0;

            String type = parts[0].trim().toUpperCase();

            int essencePrice = getPrice("ESSENCE_" + type);
            return essencePrice > 0 ? essencePrice : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Example: a line whose cleaned text is "Sharpness V" gives ENCHANTMENT_SHARPNESS_5. The three
     * prefixes are checked on the raw text, because the cleaned text no longer carries them.
     */
    private String enchantNameToID(String enchant) {
        String enchantName = enchant.substring(0, enchant.lastIndexOf(" "));
        String cleanName = ChatUtils.removeFormatting(enchantName).toUpperCase().replace(" ", "_");

        String enchantId = cleanName;

        if (enchantName.startsWith("\u00a79\u00a7d\u00a7l") ||
                enchantName.startsWith("\u00a7d\u00a7l") ||
                enchantName.startsWith("\u00a77\u00a7l")) {

            // Prevents doubling: a cleaned name that already contains ULTIMATE_ is left as it is.
            if (!cleanName.contains("ULTIMATE_")) {
                enchantId = "ULTIMATE_" + cleanName;
            }
        }

        String levelStr = enchant.substring(enchant.lastIndexOf(" ") + 1);
        int level = romanToDecimal(ChatUtils.removeFormatting(levelStr));

        return "ENCHANTMENT_" + enchantId + "_" + level;
    }

    /**
     * Reads right to left, subtracting a numeral smaller than the one after it: "XIV" is +5, −1,
     * +10 = 14. Characters outside the table count as 0, and an empty string gives 0.
     */
    private int romanToDecimal(String roman) {
        Map<Character, Integer> romanMap = new HashMap<>();
        romanMap.put('I', 1);
        romanMap.put('V', 5);
        romanMap.put('X', 10);
        romanMap.put('L', 50);
        romanMap.put('C', 100);
        romanMap.put('D', 500);
        romanMap.put('M', 1000);

        int result = 0;
        int prevValue = 0;

        for (int i = roman.length() - 1; i >= 0; i--) {
            int currentValue = romanMap.getOrDefault(roman.charAt(i), 0);
            if (currentValue < prevValue) {
                result -= currentValue;
            } else {
                result += currentValue;
            }
            prevValue = currentValue;
        }

        return result;
    }

    /**
     * Returns raw lore lines with formatting codes intact. An item with no tag or no Lore entry
     * yields an empty list, so callers can loop without null checks.
     */
    private List<String> getLore(ItemStack stack) {
        if (stack == null || stack.func_77978_p() == null) {
            return new ArrayList<>();
        }

        NBTTagCompound display = stack.func_77978_p().func_74775_l("display");
        if (!display.func_74764_b("Lore")) return new ArrayList<>();

        NBTTagList loreList = display.func_150295_c("Lore", 8);
        List<String> lore = new ArrayList<>();
        for (int i = 0; i < loreList.func_74745_c(); i++) {
            lore.add(loreList.func_150307_f(i));
        }
        return lore;
    }

    private int getItemId(ItemStack stack) {
        return Item.func_150891_b(stack.func_77973_b());
    }

    /**
     * Reads the id string from the ExtraAttributes compound; null when the stack, its tag or the
     * id is missing.
     */
    private String getSkyblockID(ItemStack stack) {
        if (stack == null || stack.func_77978_p() == null) return null;

        NBTTagCompound extra = stack.func_77978_p().func_74775_l("ExtraAttributes");
        if (!extra.func_74764_b("id")) return null;

        return extra.func_74779_i("id");
    }

    /**
     * Looks up an item price through ShitYouNeedMoneyForUtils.
     */
    private int getPrice(String id) {
        // Callers treat zero or less as no price and skip the item.
        return ShitYouNeedMoneyForUtils.getPrice(id);
    }

    /**
     * Merges by name: adding 2 items worth 500 to an entry holding 1 worth 300 leaves count 3 and
     * totalValue 800.
     */
    private void addToItemsFound(Map<String, ItemCount> itemsFound, String itemName, int value, int quantity) {
        ItemCount existing = itemsFound.get(itemName);
        if (existing == null) {
            itemsFound.put(itemName, new ItemCount(quantity, value));
        } else {
            existing.count += quantity;
            existing.totalValue += value;
        }
    }

    /**
     * Only positive values reach the suffix branches. 2,500,000 gives "2.5M", while −2,500,000 and
     * 999 go to the US formatter as "-2,500,000" and "999".
     */
    private String formatValue(long value) {
        if (value >= 1_000_000_000) {
            return String.format("%.1fB", value / 1_000_000_000.0);
        } else if (value >= 1_000_000) {
            return String.format("%.1fM", value / 1_000_000.0);
        } else if (value >= 1_000) {
            return String.format("%.1fK", value / 1_000.0);
        } else {
            return formatter.format(value);
        }
    }

    /**
     * Full reset used on world unload; resetPendingState differs only in keeping
     * lastCheckedWindowId.
     */
    private void resetState() {
        pendingChestName = null;
        pendingChestItems = null;
        lastCheckedWindowId = -1;
        waitingForRewards = false;
    }

    private void resetPendingState() {
        pendingChestName = null;
        pendingChestItems = null;
        waitingForRewards = false;
    }

    /**
     * Serializes the whole list each time, replacing the file; on failure the error is printed and
     * the in-memory list is kept.
     */
    private void saveData() {
        try {
            dataFile.getParentFile().mkdirs();
            try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dataFile))) {
                oos.writeObject(chestHistory);
            }
            debug("Saved " + chestHistory.size() + " records to file");
        } catch (Exception e) {
            debug("Error saving data: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Appends to chestHistory rather than replacing it; its only caller is the constructor, which
     * runs it while the list is still empty.
     */
    private void loadData() {
        try {
            if (!dataFile.exists()) {
                debug("Data file doesn't exist yet");
                return;
            }

            try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(dataFile))) {
                @SuppressWarnings("unchecked")
                List<ChestOpenData> loaded = (List<ChestOpenData>) ois.readObject();
                if (loaded != null) {
                    chestHistory.addAll(loaded);
                    cachedBreakdown = null; // Clear cache so it recalculates
                    debug("Loaded " + loaded.size() + " records from file");
                }
            }
        } catch (Exception e) {
            debug("Error loading data: " + e.getMessage());
            e.printStackTrace();
            // Kept aside, so the next save does not overwrite the recorded chests.
            dataFile.renameTo(new File(dataFile.getPath() + ".unreadable"));
        }
    }

    private void saveSessionData() {
        try {
            sessionDataFile.getParentFile().mkdirs();
            try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(sessionDataFile))) {
                oos.writeObject(sessionChestHistory);
            }
            debug("Saved " + sessionChestHistory.size() + " session records to file");
        } catch (Exception e) {
            debug("Error saving session data: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unlike loadData, a failed read leaves the session file where it is.
     */
    private void loadSessionData() {
        try {
            if (!sessionDataFile.exists()) {
                debug("Session data file doesn't exist yet");
                return;
            }

            try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(sessionDataFile))) {
                @SuppressWarnings("unchecked")
                List<ChestOpenData> loaded = (List<ChestOpenData>) ois.readObject();
                if (loaded != null) {
                    sessionChestHistory.addAll(loaded);
                    debug("Loaded " + loaded.size() + " session records from file");
                }
            }
        } catch (Exception e) {
            debug("Error loading session data: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Clears memory first, so the list is empty even if the file is missing or its deletion fails.
     */
    private void deleteSessionData() {
        sessionChestHistory.clear();
        if (sessionDataFile.exists()) {
            sessionDataFile.delete();
            debug("Session data file deleted!");
        }
    }

    /**
     * Writes an empty list to disk immediately; session records are not touched.
     */
    public void resetData() {
        chestHistory.clear();
        cachedBreakdown = null;
        saveData();
        debug("All chest data has been reset!");
    }

    /**
     * Writes an empty session file even when session tracking is off.
     */
    public void resetSessionData() {
        sessionChestHistory.clear();
        saveSessionData();
        debug("Session chest data has been reset!");
    }

    /**
     * Stored as its own record with profit 0 and no key, so it raises totalRuns and shows in the
     * item list but leaves totalProfit unchanged.
     */
    public void addManualItem(String itemName, int value) {
        Map<String, ItemCount> items = new HashMap<>();
        items.put(itemName, new ItemCount(1, value));
        ChestOpenData manualEntry = new ChestOpenData("Manual Entry", 0, System.currentTimeMillis(), items, 0);
        chestHistory.add(manualEntry);
        saveData();

        if (sessionEnabled) {
            sessionChestHistory.add(manualEntry);
            saveSessionData();
        }

        cachedBreakdown = null;
        debug("Manual item added: " + itemName + " = " + value);
    }

    public ItemBreakdown getItemBreakdown() {
        return calculateBreakdown();
    }

    /**
     * Recomputed on every call, including each frame the overlay draws, since only the all-time
     * breakdown is cached.
     */
    public ItemBreakdown getSessionBreakdown() {
        return calculateBreakdownFromList(sessionChestHistory);
    }

    /**
     * The cache is cleared by loadData, processChestRewards, addManualItem and resetData; any
     * other change to chestHistory would leave it stale.
     */
    private ItemBreakdown calculateBreakdown() {
        if (cachedBreakdown != null) {
            return cachedBreakdown;
        }

        debug("Calculating item breakdown from " + chestHistory.size() + " chests");
        cachedBreakdown = calculateBreakdownFromList(chestHistory);
        return cachedBreakdown;
    }

    /**
     * Copies each ItemCount before merging, so adding into itemMap never alters the counts stored
     * in the records.
     */
    private ItemBreakdown calculateBreakdownFromList(List<ChestOpenData> dataList) {
        Map<String, ItemCount> itemMap = new HashMap<>();
        long totalProfit = 0;
        int totalRuns = dataList.size();
        int totalKeys = 0;

        for (ChestOpenData chest : dataList) {
            totalProfit += chest.profit;
            totalKeys += chest.keysUsed;

            for (Map.Entry<String, ItemCount> item : chest.items.entrySet()) {
                String itemName = item.getKey();
                ItemCount itemCount = item.getValue();
                ItemCount existing = itemMap.get(itemName);

                if (existing == null) {
                    itemMap.put(itemName, new ItemCount(itemCount.count, itemCount.totalValue));
                } else {
                    existing.count += itemCount.count;
                    existing.totalValue += itemCount.totalValue;
                }
            }
        }

        return new ItemBreakdown(itemMap, totalRuns, totalProfit, totalKeys);
    }

    private void debug(String message) {
    }
}

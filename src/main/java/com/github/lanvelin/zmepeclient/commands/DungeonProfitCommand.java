/*
 * Shows, clears or adds to the data of a DungeonChestProfitTracker passed in at construction. The
 * first argument picks the mode: "reset" clears, "add" records a manual item, and anything else
 * prints stats. The stats view copies the breakdown's items, sorts them by total value from
 * highest to lowest, prints one line per item, then prints keys, runs, total profit and an
 * average. formatValue shortens coin amounts. Every reply goes to the local player through
 * addChatMessage, not to the sender.
 */
package com.github.lanvelin.zmepeclient.commands;

import com.github.lanvelin.zmepeclient.features.DungeonChestProfitTracker;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

/**
 * Command for dungeon chest profit tracking with error handling
 */
public class DungeonProfitCommand extends CommandBase {

    /**
     * May be null; each execution checks it and stops with a chat notice.
     */
    private final DungeonChestProfitTracker tracker;
    /**
     * Fixed to US grouping, and reached only for values below 1000, including all negatives,
     * because every suffix branch needs a value of at least 1000. So -1500 prints as "-1,500".
     */
    private final NumberFormat formatter = NumberFormat.getInstance(Locale.US);
    private static final boolean DEBUG = false;

    public DungeonProfitCommand(DungeonChestProfitTracker tracker) {
        this.tracker = tracker;
        debug("DungeonProfitCommand initialized with tracker: " + (tracker != null ? "NOT NULL" : "NULL"));
    }

    @Override
    public String func_71517_b() {
        return "dp";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/dp - Shows dungeon chest profit stats | /dp reset - Resets all data | /dp add <name> <value> - Adds manual item";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        
        debug("Command executed!");
        debug("Tracker is: " + (tracker != null ? "NOT NULL" : "NULL"));
        
        if (tracker == null) {
            addChatMessage("§c[DEBUG] Tracker is null!");
            return;
        }
        
        // Checked first, so "/dp reset anything" still resets.
        if (args.length > 0 && args[0].equalsIgnoreCase("reset")) {
            tracker.resetData();
            addChatMessage("§aAll dungeon chest profit data has been reset!");
            debug("Data reset successful");
            return;
        }
        
        
        // The last argument is the value and everything between it and "add" is the name. "/dp add
        // Necron Handle 5000000" gives valueIndex 3, the name "Necron Handle" and the value
        // 5000000. "/dp add 5" gives an empty name. A bare "/dp add" falls through to the stats
        // view.
        if (args.length >= 2 && args[0].equalsIgnoreCase("add")) {
            try {
                
                StringBuilder nameBuilder = new StringBuilder();
                int valueIndex = args.length - 1;
                
                // Baue den Namen aus allen Argumenten außer dem ersten und letzten
                for (int i = 1; i < valueIndex; i++) {
                    if (i > 1) {
                        nameBuilder.append(" ");
                    }
                    nameBuilder.append(args[i]);
                }
                
                String itemName = nameBuilder.toString();
                // Only plain ints fit here, so "5m" or 3000000000 gets the invalid-value message
                // and nothing is added.
                int value = Integer.parseInt(args[valueIndex]);
                
                tracker.addManualItem(itemName, value);
                addChatMessage("§aAdded §f" + itemName + " §a(§f" + formatValue(value) + "§a)");
                debug("Manual item added: " + itemName + " = " + value);
            } catch (NumberFormatException e) {
                addChatMessage("§cInvalid value! Usage: /dp add <name> <value>");
            }
            return;
        }
        
        DungeonChestProfitTracker.ItemBreakdown breakdown = tracker.getItemBreakdown();
        
        debug("Breakdown: " + (breakdown != null ? "NOT NULL" : "NULL"));
        
        // Zero runs counts as no data, which also keeps the average below from dividing by zero.
        if (breakdown == null || breakdown.totalRuns == 0) {
            addChatMessage("§cNo dungeon chest data found!");
            debug("No stats available");
            return;
        }
        
        
        addChatMessage("§6§l§m-------------------");
        addChatMessage("§6§lDungeon Chest Profit Stats");
        addChatMessage("");
        
        List<Map.Entry<String, DungeonChestProfitTracker.ItemCount>> sortedItems = 
            new ArrayList<>(breakdown.items.entrySet());
        
        
        // Integer.compare with the operands swapped gives descending order without subtraction
        // overflow. The sort is stable, so equal values keep the map's iteration order.
        sortedItems.sort((a, b) -> Integer.compare(b.getValue().totalValue, a.getValue().totalValue));
        
        for (Map.Entry<String, DungeonChestProfitTracker.ItemCount> entry : sortedItems) {
            String itemName = entry.getKey();
            DungeonChestProfitTracker.ItemCount itemCount = entry.getValue();
            String valueStr = formatValue(itemCount.totalValue);
            
            
            addChatMessage("§e" + itemCount.count + "x §f" + itemName + " §7" + valueStr);
        }
        
        addChatMessage("");
        
        // Zeige Schlüssel-Info immer an, wenn welche vorhanden sind
        if (breakdown.totalKeys > 0) {
            addChatMessage("§6Dungeon Chest Keys Used: §f" + breakdown.totalKeys);
        }
        
        addChatMessage("§bTotal Runs: §f" + breakdown.totalRuns);
        addChatMessage("§bTotal Profit: " + 
                       (breakdown.totalProfit >= 0 ? "§a" : "§c") + 
                       formatValue(breakdown.totalProfit) + " coins");
        
        // Integer division truncates toward zero, so a total of -7 over 2 runs shows -3.
        long avgProfit = breakdown.totalRuns > 0 ? breakdown.totalProfit / breakdown.totalRuns : 0L;
        addChatMessage("§bAverage: " + 
                       (avgProfit >= 0 ? "§a" : "§c") + 
                       formatValue(avgProfit) + " §7per chest");
        
        addChatMessage("§6§l§m-------------------");
        debug("Command completed successfully!");
    }

    /**
     * Formats a value with suffix (K, M, B)
     */
    private String formatValue(long value) {
        // %.1f rounds half up and uses the default locale, unlike formatter. So 1,250,000 becomes
        // "1.3M", and 999,950 becomes "1000.0K" because it is still below one million.
        if (value >= 1000000000) {
            return String.format("%.1fB", value / 1000000000.0);
        } else if (value >= 1000000) {
            return String.format("%.1fM", value / 1000000.0);
        } else if (value >= 1000) {
            return String.format("%.1fK", value / 1000.0);
        } else {
            return formatter.format(value);
        }
    }

    /**
     * Adds a chat message with error handling
     */
    private void addChatMessage(String message) {
        try {
            // If there is no local player, the exception is caught and printed, and the message is
            // lost rather than breaking the command.
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new ChatComponentText(message));
        } catch (Exception e) {
            debug("Error adding chat message: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Debug hook, currently produces no output
     */
    private void debug(String message) {
    }
}

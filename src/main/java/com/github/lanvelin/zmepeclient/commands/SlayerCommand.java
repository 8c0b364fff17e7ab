/*
 * Handles the slayer personal-best command: it checks that the tracker is enabled, reads the first
 * argument as a boss key, "recent" or "reset", and passes a validated boss name and optional tier
 * to the slayer tracker's show or reset methods. Boss keys typed by the user are mapped to the
 * tracker's names by getBossName, while tier ranges are checked against the typed key by
 * isValidTier. The suggestion method at the end offers the same keys and tier ranges by argument
 * position.
 */
package com.github.lanvelin.zmepeclient.commands;

import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;

public class SlayerCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "zcpb";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/zcpb <zombie|spider|sven|eman|blaze|vamp|recent> [tier] [reset]";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) throws CommandException {
        // The enabled check runs before anything else, and a missing config key counts as disabled
        // because the default is false. With the tracker off, even the usage text is not shown.
        if (!lanvelinClient.getConfig().getBoolean("slayers.enabled", false)) {
            sender.func_145747_a(new ChatComponentText("§3[lanvelinClient] Slayer tracker is disabled!"));
            return;
        }

        if (args.length == 0) {
            sender.func_145747_a(new ChatComponentText("§cUsage: /zcpb <zombie|spider|sven|eman|blaze|vamp|recent> [tier] [reset]"));
            return;
        }

        // Only the first argument is lowercased here; the reset branch lowercases args[1] itself,
        // and the helpers lowercase again.
        String arg = args[0].toLowerCase();

        // "recent" ignores any further arguments.
        if (arg.equals("recent")) {
            lanvelinClient.getSlayerTracker().showRecentRuns();
            return;
        }

        // "reset" is matched before the boss lookup because getBossName returns null for it. For
        // example, "reset sven 3" resets tier 3 only, while "reset sven" uses the one-argument
        // reset.
        if (arg.equals("reset")) {
            if (args.length < 2) {
                sender.func_145747_a(new ChatComponentText("§cUsage: /zcpb reset <zombie|spider|sven|eman|blaze|vamp> [tier]"));
                return;
            }

            String bossToReset = args[1].toLowerCase();
            // The typed key (say "spider") is kept for the tier check and the error text, while
            // the tracker receives the mapped name ("Tarantula").
            String bossName = getBossName(bossToReset);

            if (bossName == null) {
                sender.func_145747_a(new ChatComponentText("§cInvalid boss. Use: zombie, spider, sven, eman, blaze, vamp"));
                return;
            }

            if (args.length >= 3) {
                try {
                    // A non-number such as "x" lands in the catch below. A number out of range,
                    // such as 5 for sven, lands in the else branch.
                    int tier = Integer.parseInt(args[2]);

                    if (isValidTier(bossToReset, tier)) {
                        lanvelinClient.getSlayerTracker().resetPersonalBest(bossName, tier);
                    } else {
                        sender.func_145747_a(new ChatComponentText("§cInvalid tier for " + bossToReset + ". Use: " + getValidTiers(bossToReset)));
                    }
                } catch (NumberFormatException e) {
                    sender.func_145747_a(new ChatComponentText("§cTier must be a number!"));
                }
            } else {
                lanvelinClient.getSlayerTracker().resetPersonalBest(bossName);
            }
            return;
        }

        String bossName = getBossName(arg);
        if (bossName == null) {
            sender.func_145747_a(new ChatComponentText("§cInvalid option. Use: zombie, spider, sven, eman, blaze, vamp, recent, reset"));
            return;
        }

        // Arguments after the tier are ignored.
        if (args.length >= 2) {
            try {
                int tier = Integer.parseInt(args[1]);

                if (isValidTier(arg, tier)) {
                    lanvelinClient.getSlayerTracker().showPersonalBest(bossName, tier);
                } else {
                    sender.func_145747_a(new ChatComponentText("§cInvalid tier for " + arg + ". Use: " + getValidTiers(arg)));
                }
            } catch (NumberFormatException e) {
                sender.func_145747_a(new ChatComponentText("§cTier must be a number!"));
            }
        } else {
            lanvelinClient.getSlayerTracker().showPersonalBest(bossName);
        }
    }

    /**
     * A null result means the key is unknown, and both callers turn it into an error message.
     */
    private String getBossName(String input) {
        switch (input.toLowerCase()) {
            case "zombie": return "Rev";
            case "spider": return "Tarantula";
            case "sven": return "Sven";
            case "eman": return "Eman";
            case "blaze": return "Blaze";
            case "vamp": return "Vamp";
            default: return null;
        }
    }

    /**
     * Tiers run from 1 to 5 for zombie, spider and vamp, and from 1 to 4 for the rest. For
     * example, ("sven", 5) is false and ("zombie", 5) is true.
     */
    private boolean isValidTier(String boss, int tier) {
        switch (boss.toLowerCase()) {
            case "zombie": case "spider": case "vamp": return tier >= 1 && tier <= 5;
            case "sven": case "eman": case "blaze": return tier >= 1 && tier <= 4;
            default: return false;
        }
    }

    /**
     * These strings must match the ranges in isValidTier. The default only shapes a message and
     * never allows a tier.
     */
    private String getValidTiers(String boss) {
        switch (boss.toLowerCase()) {
            case "zombie": case "spider": case "vamp": return "1-5";
            case "sven": case "eman": case "blaze": return "1-4";
            default: return "1-5";
        }
    }

    @Override
    public List<String> func_180525_a(ICommandSender sender, String[] args, BlockPos pos) {
        // One argument lists every option. Two arguments list bosses after "reset", or tiers after
        // a boss key. Three arguments list tiers only after "reset <boss>". Unknown keys fall
        // through both switches and return null, and the tier lists repeat isValidTier's ranges.
        if (args.length == 1) {
            return Arrays.asList("zombie", "spider", "sven", "eman", "blaze", "vamp", "recent", "reset");
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("reset")) {
                return Arrays.asList("zombie", "spider", "sven", "eman", "blaze", "vamp");
            } else {
                String boss = args[0].toLowerCase();
                switch (boss) {
                    case "zombie": case "spider": case "vamp": return Arrays.asList("1", "2", "3", "4", "5");
                    case "sven": case "eman": case "blaze": return Arrays.asList("1", "2", "3", "4");
                }
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("reset")) {
            String boss = args[1].toLowerCase();
            switch (boss) {
                case "zombie": case "spider": case "vamp": return Arrays.asList("1", "2", "3", "4", "5");
                case "sven": case "eman": case "blaze": return Arrays.asList("1", "2", "3", "4");
            }
        }
        return null;
    }
}

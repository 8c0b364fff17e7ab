package com.github.lanvelin.zmepeclient.commands;

import com.github.lanvelin.zmepeclient.features.ShitterList;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Arrays;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

/**
 * /shitter add, remove, check, list, share and sync; each hands on to features/ShitterList.
 */
public class ShitterListCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "shitter";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/shitter <add <name> [reason]|remove <name>|check <name>|list [page]|share <name>|sync>";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        ShitterList shitterList = lanvelinClient.getShitterList();
        String sub = args.length > 0 ? args[0].toLowerCase() : "";

        if (sub.equals("list")) {
            try {
                shitterList.listUsers(args.length > 1 ? Integer.parseInt(args[1]) : 1);
            } catch (NumberFormatException e) {
                sender.func_145747_a(new ChatComponentText("§cInvalid page: " + args[1]));
            }
        } else if (sub.equals("sync")) {
            shitterList.startSync();
        } else if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cUsage: " + func_71518_a(sender)));
        } else if (sub.equals("add")) {
            shitterList.addUser(args[1], String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
        } else if (sub.equals("remove")) {
            shitterList.removeUser(args[1]);
        } else if (sub.equals("check")) {
            shitterList.checkUser(args[1]);
        } else if (sub.equals("share")) {
            shitterList.shareUser(args[1]);
        } else {
            sender.func_145747_a(new ChatComponentText("§cUsage: " + func_71518_a(sender)));
        }
    }
}

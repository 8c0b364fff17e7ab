/*
 * Update commands for the client. zcupdate and zmepeclientupdate have identical bodies: each
 * starts a thread that asks AutoUpdateInstaller for update info, then passes the outcome to the
 * client thread. There, showUpdateMessage either prints the new version with a clickable line or
 * reports that no update is available. The clickable line runs /updatezmepeclient, which starts
 * downloadAndInstall with the installer's download URL and a callback that relays progress,
 * completion and errors to chat.
 */
package com.github.lanvelin.zmepeclient.commands;

import com.github.lanvelin.zmepeclient.utils.AutoUpdateInstaller;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;
import net.minecraft.util.ChatComponentText;

public class UpdateCommands {
    
    public static class UpdateZmepeclientCommand extends CommandBase {
        @Override
        public String func_71517_b() { return "updatezmepeclient"; }
        
        @Override
        public String func_71518_a(ICommandSender sender) {
            return "/updatezmepeclient";
        }
        
        @Override
        public void func_71515_b(ICommandSender sender, String[] args) {
            // This line is posted before the installer is called, on the thread running the
            // command.
            ChatUtils.sendClientMessage("&3[lanvelinClient] &fDownloading and installing update...");
            // The URL is read from the installer's static field when the command runs.
            AutoUpdateInstaller.downloadAndInstall(
                AutoUpdateInstaller.downloadUrl,
                new AutoUpdateInstaller.UpdateCallback() {
                    @Override
                    public void onProgress(String message, int percent) {
                        // Only the message text reaches chat; percent is not shown. The download
                        // thread hands each line to the client thread, which owns the chat.
                        Minecraft.func_71410_x().func_152344_a(() -> ChatUtils.sendClientMessage("&3[lanvelinClient] &f" + message));
                    }
                    
                    @Override
                    public void onComplete() {
                        // The success text asks for a restart, and nothing in this class restarts
                        // or reloads the game.
                        Minecraft.func_71410_x().func_152344_a(() -> ChatUtils.sendClientMessage("&3[lanvelinClient] &aUpdate installed! Please restart your game to finish the installation."));
                    }
                    
                    @Override
                    public void onError(String error) {
                        Minecraft.func_71410_x().func_152344_a(() -> ChatUtils.sendClientMessage("&3[lanvelinClient] &cUpdate failed: " + error));
                    }
                }
            );
        }
        
        @Override
        public boolean func_71519_b(ICommandSender sender) {
            return true;
        }
    }
    
    public static class ZcUpdateCommand extends CommandBase {
        @Override
        public String func_71517_b() { return "zcupdate"; }
        
        @Override
        public String func_71518_a(ICommandSender sender) {
            return "/zcupdate";
        }
        
        @Override
        public void func_71515_b(ICommandSender sender, String[] args) {
            // The check runs on a fresh thread so the command returns at once. Each invocation
            // starts its own thread, so repeated commands can run checks in parallel.
            new Thread(() -> {
                AutoUpdateInstaller.UpdateInfo info = AutoUpdateInstaller.checkForUpdates();
                // A null result is reported the same way as "no update". The lines are posted on
                // the client thread, which owns the chat.
                if (info != null && info.hasUpdate) {
                    Minecraft.func_71410_x().func_152344_a(() -> showUpdateMessage(info));
                } else {
                    Minecraft.func_71410_x().func_152344_a(() -> ChatUtils.sendClientMessage("&3[lanvelinClient] &cNo updates available"));
                }
            }).start();
        }
        
        @Override
        public boolean func_71519_b(ICommandSender sender) {
            return true;
        }
    }
    
    public static class ZmepeclientUpdateCommand extends CommandBase {
        @Override
        public String func_71517_b() { return "zmepeclientupdate"; }
        
        @Override
        public String func_71518_a(ICommandSender sender) {
            return "/zmepeclientupdate";
        }
        
        @Override
        public void func_71515_b(ICommandSender sender, String[] args) {
            // The body is the same as ZcUpdateCommand's, so a change to one should be copied to
            // the other.
            new Thread(() -> {
                AutoUpdateInstaller.UpdateInfo info = AutoUpdateInstaller.checkForUpdates();
                if (info != null && info.hasUpdate) {
                    Minecraft.func_71410_x().func_152344_a(() -> showUpdateMessage(info));
                } else {
                    Minecraft.func_71410_x().func_152344_a(() -> ChatUtils.sendClientMessage("&3[lanvelinClient] &cNo updates available"));
                }
            }).start();
        }
        
        @Override
        public boolean func_71519_b(ICommandSender sender) {
            return true;
        }
    }
    
    private static void showUpdateMessage(AutoUpdateInstaller.UpdateInfo info) {
        Minecraft mc = Minecraft.func_71410_x();
        // Runs on the client thread, handed over by the check thread. Returns quietly when no
        // player is present.
        if (mc == null || mc.field_71439_g == null) return;
        // The version is appended after a literal "v" with no formatting.
        ChatComponentText msg = new ChatComponentText("§3[lanvelinClient] §aUpdate available v" + info.latestVersion);
        mc.field_71439_g.func_145747_a(msg);
        ChatComponentText clickable = new ChatComponentText("§b[Click here to download & install!]");
        // Clicking makes the player run /updatezmepeclient, which ties this notice to
        // UpdateZmepeclientCommand's name. Renaming that command means changing this string too.
        ClickEvent clickEvent = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/updatezmepeclient");
        clickable.func_150256_b().func_150241_a(clickEvent);
        // The hover text and click action share the component's style, so both apply to the whole
        // bracketed line.
        HoverEvent hoverEvent = new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ChatComponentText("§aClick to install"));
        clickable.func_150256_b().func_150209_a(hoverEvent);
        mc.field_71439_g.func_145747_a(clickable);
    }
}

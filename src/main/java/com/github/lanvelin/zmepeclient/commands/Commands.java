/*
 * Holds two chat commands as static nested classes, and neither keeps any instance state. The
 * first starts ESCBlocker with a fixed duration and then sends "/wd" as the local player. The
 * second works through the lofi music object from lanvelinClient. With no argument it reports the
 * enabled and playing state and the volume as a percent. With one integer argument from 1 to 100
 * it sets the volume, applies it, saves it to the config and confirms.
 */
package com.github.lanvelin.zmepeclient.commands;

import com.github.lanvelin.zmepeclient.features.ESCBlocker;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

public class Commands
{
    /**
     * Ignores its arguments. Starting the block before sending the chat line means the block is
     * already active when "/wd" goes out.
     */
    public static class CommandWD extends net.minecraft.command.CommandBase
    {
        @Override
        public String func_71517_b()
        {
            return "wd";
        }
        
        @Override
        public String func_71518_a(ICommandSender sender)
        {
            return "/wd";
        }
        
        @Override
        public void func_71515_b(ICommandSender sender, String[] args)
        {
            // Passed unchanged to ESCBlocker.startBlocking, which defines its unit.
            int blockTime = 2500; 
            
            ESCBlocker.startBlocking(blockTime);
            net.minecraft.client.Minecraft.func_71410_x().field_71439_g.func_71165_d("/wd");
        }
        
        @Override
        public int func_82362_a()
        {
            return 0;
        }
    }
    
    /**
     * Command controls musics volume
     * Provides commands to check and set lofi music volume
     */
    public static class CommandZCLofi extends CommandBase
    {
        /**
         * Used both as the usage text and as the reply when more than one argument is given.
         */
        private static final String USAGE_MSG = EnumChatFormatting.RED + "Usage: /zclofi [volume 1-100] (leave empty to check current)";
        private static final String BAD_NUMBER_MSG = EnumChatFormatting.RED + "Invalid input. Try: /zclofi <volume 1-100>";
        private static final String RANGE_WARNING = EnumChatFormatting.RED + "Volume has to be between 1 and 100!";
        private static final String DISABLED_MSG = EnumChatFormatting.YELLOW + "Heads up: Lofi music is OFF. You can enable it from GUI.";

        @Override
        public String func_71517_b() {
            return "zclofi";
        }

        @Override
        public String func_71518_a(ICommandSender sender) {
            return USAGE_MSG;
        }

        @Override
        public void func_71515_b(ICommandSender sender, String[] args) {
            
            // Null and empty argument arrays both lead to the status report, and nothing is
            // changed.
            if (args == null || args.length == 0) {
                float volFloat = lanvelinClient.getLofiMusic().getVolume();
                // The stored float is scaled to a whole percent, so 0.355 becomes 35.5, which
                // rounds to 36.
                int volPercent = Math.round(volFloat * 100f);
                boolean isPlaying = lanvelinClient.getLofiMusic().isPlayingMusic();
                boolean isEnabled = lanvelinClient.getLofiMusic().isEnabled();
                
                // Füge Status-Information hinzu
                String status = isPlaying ? EnumChatFormatting.GREEN + " (playing)" : EnumChatFormatting.GRAY + " (not playing)";
                String enabledState = isEnabled ? EnumChatFormatting.GREEN + "enabled" : EnumChatFormatting.RED + "disabled";
                
                sender.func_145747_a(new ChatComponentText(EnumChatFormatting.AQUA + "Lofi Music: " + enabledState + status + "\n" + 
                                   EnumChatFormatting.AQUA + "Current volume: " + EnumChatFormatting.YELLOW + volPercent + "%"));
                return;
            }

            
            // Extra arguments are rejected before any parsing, so "/zclofi 50 60" only shows the
            // usage line.
            if (args.length != 1) {
                sender.func_145747_a(new ChatComponentText(USAGE_MSG));
                return;
            }

            
            int volumePercent;
            try {
                // parseInt accepts a sign such as "+50" but rejects "50.5", "50%" and blank text,
                // which all get BAD_NUMBER_MSG.
                volumePercent = Integer.parseInt(args[0]);
            } catch (NumberFormatException ex) {
                sender.func_145747_a(new ChatComponentText(BAD_NUMBER_MSG));
                return;
            }

            
            // Both ends are inclusive, so 0 is refused and the command cannot set the volume to
            // silence.
            if (volumePercent < 1 || volumePercent > 100) {
                sender.func_145747_a(new ChatComponentText(RANGE_WARNING));
                return;
            }

            
            // Converts the percent back to the stored scale, so 75 becomes 0.75f.
            float newVolume = volumePercent / 100f;
            lanvelinClient.getLofiMusic().setVolume(newVolume);
            
            // The save runs after setVolume, so the value written to the config is the new one.
            lanvelinClient.getLofiMusic().forceApplyVolume();
            lanvelinClient.getLofiMusic().saveToConfig(lanvelinClient.getConfig());
            
            
            // A disabled player still keeps and saves the new volume, and this warning is sent
            // before the confirmation line.
            if (!lanvelinClient.getLofiMusic().isEnabled()) {
                sender.func_145747_a(new ChatComponentText(DISABLED_MSG));
            }
            
            
            String nowPlaying = lanvelinClient.getLofiMusic().isPlayingMusic() ? 
                    EnumChatFormatting.GREEN + " (playing)" : EnumChatFormatting.GRAY + " (not playing)";
            // The suffix is empty when enabled, so only the playing state follows the percent.
            String enabledState = lanvelinClient.getLofiMusic().isEnabled() ? "" : 
                    EnumChatFormatting.GRAY + " (will apply when enabled)";
            
            sender.func_145747_a(new ChatComponentText(
                EnumChatFormatting.GREEN + "Lofi volume set to " + 
                EnumChatFormatting.YELLOW + volumePercent + "%" + enabledState + nowPlaying
            ));
        }

        @Override
        public int func_82362_a() {
            return 0;
        }
    }
}

/*
 * Chat prank commands take a username, pick a random skill from SKILLS and a random amount, and
 * post a made-up "give" or "remove" story as the player through a channel chat command. register
 * adds six of them, a give and a remove for each of "ac", "gc" and "pc". Each run sends its first
 * line at once, then hands three more lines to scheduleMessage at 300, 5000 and 5300 ms. All
 * command classes share the static SKILLS array and one Random.
 */
package com.github.lanvelin.zmepeclient.commands;

import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraftforge.client.ClientCommandHandler;

public class TrollCommands {
    
    /**
     * There are 13 entries, and each run picks one uniformly with random.nextInt(SKILLS.length).
     */
    private static final String[] SKILLS = {
        "Catacombs", "Combat", "Farming", "Fishing", "Mining", "Foraging", 
        "Enchanting", "Alchemy", "Carpentry", "Runecrafting", "Taming", "Social", "Hunting"
    };
    
    /**
     * A single Random is shared by every command instance and is never reseeded.
     */
    private static final Random random = new Random();
    
    /**
     * Each command's name is a prefix plus the channel string, so this registers fakegiveac,
     * fakegivegc, fakegivepc, fakeremoveac, fakeremovegc and fakeremovepc with Forge's client
     * command handler.
     */
    public static void register() {
        ClientCommandHandler.instance.func_71560_a(new FakeGiveCommand("ac"));
        ClientCommandHandler.instance.func_71560_a(new FakeGiveCommand("gc"));
        ClientCommandHandler.instance.func_71560_a(new FakeGiveCommand("pc"));
        
        ClientCommandHandler.instance.func_71560_a(new FakeRemoveCommand("ac"));
        ClientCommandHandler.instance.func_71560_a(new FakeRemoveCommand("gc"));
        ClientCommandHandler.instance.func_71560_a(new FakeRemoveCommand("pc"));
    }
    
    /**
     * Sends "/" + message as the player after delayMs. Every call creates its own Timer, so the
     * send happens off the calling thread; the Timer is cancelled once the task has run.
     */
    private static void scheduleMessage(long delayMs, String message) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The player is looked up when the task fires, not when it was scheduled; with no
                // player (left the world) the message is dropped.
                EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
                if (player != null) {
                    player.func_71165_d("/" + message);
                }
                timer.cancel();
            }
        }, delayMs);
    }
    
    static class FakeGiveCommand extends CommandBase {
        /**
         * The channel string is used twice: as the suffix of the command's own name and as the
         * chat command every line is sent through. For example, "ac" gives the name "fakegiveac"
         * and lines starting "/ac ".
         */
        private String channelCommand;
        
        public FakeGiveCommand(String channelCommand) {
            this.channelCommand = channelCommand;
        }
        
        @Override
        public String func_71517_b() {
            return "fakegive" + channelCommand;
        }
        
        @Override
        public String func_71518_a(ICommandSender sender) {
            return "/" + func_71517_b() + " <username>";
        }
        
        @Override
        public boolean func_71519_b(ICommandSender sender) {
            return true;
        }
        
        @Override
        public void func_71515_b(ICommandSender sender, String[] args) {
            // With no username, or with the troll option off, the command returns without telling
            // the sender anything.
            if (args.length == 0 || !lanvelinClient.getConfig().isTrollEnabled()) return;
            
            String username = args[0];
            String randomSkill = SKILLS[random.nextInt(SKILLS.length)];
            // nextInt(49) yields 0 to 48, so the amount is 1 to 49. A draw of 0 gives 1, and a
            // draw of 48 gives 49.
            int randomAmount = random.nextInt(49) + 1;
            
                        // The first line is sent right away on the command's thread, and the
                        // player is read here without a null check.
                        Minecraft.func_71410_x().field_71439_g.func_71165_d("/" + channelCommand + " [lanvelinClient] Trying to give " + randomAmount + " " + randomSkill + " level to " + username);
            
            // Every delay is counted from this moment, each on its own timer, so the lines arrive
            // in delay order, about 5.3 seconds after the first. The random skill and amount are
            // captured in the strings now, so the last line matches the first.
            scheduleMessage(300, channelCommand + " [lanvelinClient] Breaching the main frame...");
            scheduleMessage(5000, channelCommand + " [lanvelinClient] main frame breached");
            scheduleMessage(5300, channelCommand + " [lanvelinClient] Given " + randomAmount + " " + randomSkill + " levels to " + username);
        }
        
        @Override
        public int func_82362_a() {
            return 0;
        }
    }
    
    static class FakeRemoveCommand extends CommandBase {
        private String channelCommand;
        
        public FakeRemoveCommand(String channelCommand) {
            this.channelCommand = channelCommand;
        }
        
        @Override
        public String func_71517_b() {
            return "fakeremove" + channelCommand;
        }
        
        @Override
        public String func_71518_a(ICommandSender sender) {
            return "/" + func_71517_b() + " <username>";
        }
        
        @Override
        public boolean func_71519_b(ICommandSender sender) {
            return true;
        }
        
        @Override
        public void func_71515_b(ICommandSender sender, String[] args) {
            // Same guard as the give command: an empty argument list or the troll option being off
            // stops it silently.
            if (args.length == 0 || !lanvelinClient.getConfig().isTrollEnabled()) return;
            
            String username = args[0];
            String randomSkill = SKILLS[random.nextInt(SKILLS.length)];
            // Same 1 to 49 range as above.
            int randomAmount = random.nextInt(49) + 1;
            
                        Minecraft.func_71410_x().field_71439_g.func_71165_d("/" + channelCommand + " [lanvelinClient] Trying to remove " + randomAmount + " " + randomSkill + " level from " + username);
            
            scheduleMessage(300, channelCommand + " [lanvelinClient] Breaching the main frame...");
            scheduleMessage(5000, channelCommand + " [lanvelinClient] main frame breached");
            // The removal story follows the same schedule as the give command, with "Removed ...
            // from" replacing "Given ... to".
            scheduleMessage(5300, channelCommand + " [lanvelinClient] Removed " + randomAmount + " " + randomSkill + " levels from " + username);
        }
        
        @Override
        public int func_82362_a() {
            return 0;
        }
    }
    
    /**
     * The command name comes from channelType ("give" plus it), while lines go out through
     * channelCommand, so the two strings can differ. Only an empty argument list stops it, since
     * no troll-option check is made here.
     */
    static class ChannelGiveCommand extends CommandBase {
        private String channelType;
        private String channelCommand;
        
        public ChannelGiveCommand(String channelType, String channelCommand) {
            this.channelType = channelType;
            this.channelCommand = channelCommand;
        }
        
        @Override
        public String func_71517_b() {
            return "give" + channelType;
        }
        
        @Override
        public String func_71518_a(ICommandSender sender) {
            return "/" + func_71517_b() + " <username>";
        }
        
        @Override
        public boolean func_71519_b(ICommandSender sender) {
            return true;
        }
        
        @Override
        public void func_71515_b(ICommandSender sender, String[] args) {
            if (args.length == 0) return;
            
            String username = args[0];
            String randomSkill = SKILLS[random.nextInt(SKILLS.length)];
            int randomAmount = random.nextInt(49) + 1;
            
                        Minecraft.func_71410_x().field_71439_g.func_71165_d("/" + channelCommand + " [lanvelinClient] Trying to give " + randomAmount + " " + randomSkill + " level to " + username);
            
            scheduleMessage(300, channelCommand + " [lanvelinClient] Breaching the main frame...");
            scheduleMessage(5000, channelCommand + " [lanvelinClient] main frame breached");
            // This final line says "level" in the singular, while the fake give command says
            // "levels".
            scheduleMessage(5300, channelCommand + " [lanvelinClient] Given " + randomAmount + " " + randomSkill + " level to " + username);
        }
        
        @Override
        public int func_82362_a() {
            return 0;
        }
    }
    
    /**
     * This class mirrors ChannelGiveCommand, using the name "remove" plus channelType and the
     * removal wording. As there, only an empty argument list stops it.
     */
    static class ChannelRemoveCommand extends CommandBase {
        private String channelType;
        private String channelCommand;
        
        public ChannelRemoveCommand(String channelType, String channelCommand) {
            this.channelType = channelType;
            this.channelCommand = channelCommand;
        }
        
        @Override
        public String func_71517_b() {
            return "remove" + channelType;
        }
        
        @Override
        public String func_71518_a(ICommandSender sender) {
            return "/" + func_71517_b() + " <username>";
        }
        
        @Override
        public boolean func_71519_b(ICommandSender sender) {
            return true;
        }
        
        @Override
        public void func_71515_b(ICommandSender sender, String[] args) {
            if (args.length == 0) return;
            
            String username = args[0];
            String randomSkill = SKILLS[random.nextInt(SKILLS.length)];
            int randomAmount = random.nextInt(49) + 1;
            
                        Minecraft.func_71410_x().field_71439_g.func_71165_d("/" + channelCommand + " [lanvelinClient] Trying to remove " + randomAmount + " " + randomSkill + " level from " + username);
            
            scheduleMessage(300, channelCommand + " [lanvelinClient] Breaching the main frame...");
            scheduleMessage(5000, channelCommand + " [lanvelinClient] main frame breached");
            scheduleMessage(5300, channelCommand + " [lanvelinClient] Removed " + randomAmount + " " + randomSkill + " level from " + username);
        }
        
        @Override
        public int func_82362_a() {
            return 0;
        }
    }
}

package com.github.lanvelin.zmepeclient.commands;

import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;

/**
 * This command implements shortcuts for /f1-/f7, /m1-/m7 and /d
 */
public class FloorCommand extends CommandBase {

    private final String floorType;  // "f" for normal catacombs, "m" for master, "d" for dungeon hub
    private final String floorNumber;  // Number from 1-7, null for d command
    
    
    private static long lastCommandTime = 0;
    
    public FloorCommand(String floorType, String floorNumber) {
        this.floorType = floorType;
        this.floorNumber = floorNumber;
    }
    
    /**
     * Used for commands without a floor number, such as "d". The command name is the string as
     * given.
     */
    public FloorCommand(String commandName) {
        this.floorType = commandName;
        this.floorNumber = null;
    }

    @Override
    public String func_71517_b() {
        if (floorNumber != null) {
            return floorType + floorNumber;  // e.g. "f1"
        } else {
            return floorType;  // e.g. "d"
        }
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        if (floorType.equals("d")) {
            return "/d - Warp to Dungeon Hub";
        } else if (floorType.equals("f")) {
            return "/" + floorType + floorNumber + " - Join Catacombs Floor " + floorNumber;
        } else {
            return "/" + floorType + floorNumber + " - Join Master Catacombs Floor " + floorNumber;
        }
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) throws CommandException {
        // Only the local player can run this; any other sender is ignored without a message.
        if (!(sender instanceof EntityPlayerSP)) return;
        
        EntityPlayerSP player = (EntityPlayerSP) sender;
        
        // Only work if warp commands are enabled
        if (!lanvelinClient.config.isWarpCommandsEnabled()) return;
        
        String instanceCommand;
        
        // Example: f3 becomes "joininstance catacombs_floor_three", and m3 becomes "joininstance
        // master_catacombs_floor_three".
        if (floorType.equals("d")) {
            // Dungeon hub command
            instanceCommand = "warp dungeon_hub";
        } else {
            // Catacombs or Master Mode command
            if (floorType.equals("f")) {
                instanceCommand = "joininstance catacombs_floor_" + getFloorName(floorNumber);
            } else { // m (with floor numbers)
                instanceCommand = "joininstance master_catacombs_floor_" + getFloorName(floorNumber);
            }
        }

        // Execute command
        scheduleDelayedCommand(player, instanceCommand);
    }
    
    
    /**
     * Digits 1–7 are turned into the words used in instance names. Any other value passes through
     * unchanged, e.g. "8" gives "catacombs_floor_8".
     */
    private String getFloorName(String floorNumber) {
        switch (floorNumber) {
            case "1": return "one";
            case "2": return "two"; 
            case "3": return "three";
            case "4": return "four";
            case "5": return "five";
            case "6": return "six";
            case "7": return "seven";
            default: return floorNumber;
        }
    }
    
    /**
     * The command is sent 100 after scheduling on a new Timer thread, with a fresh Timer for every
     * call, cancelled once it has sent. The player captured at execution time is the one that sends
     * it, and the leading slash is added here.
     */
    private void scheduleDelayedCommand(EntityPlayerSP player, String command) {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                
                if (player != null) {
                    player.func_71165_d("/" + command);
                    
                }
                timer.cancel();
            }
        }, 100);
    }
}

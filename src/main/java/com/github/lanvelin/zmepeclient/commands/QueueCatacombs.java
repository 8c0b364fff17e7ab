package com.github.lanvelin.zmepeclient.commands;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.events.TickHandler;
import com.github.lanvelin.zmepeclient.lanvelinClient;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandException;
import net.minecraftforge.client.ClientCommandHandler;

/**
 * Warp Commands: /d, /f1-/f7 and /m1-/m7, and the same shortcuts sent as $d, $f1-$m7 in party
 * chat. Any other $word, e.g. $is or $museum, warps there.
 */
public class QueueCatacombs {

    public static void init() {
        ClientCommandHandler.instance.func_71560_a(new FloorCommand("d"));
        for (int floor = 1; floor <= 7; floor++) {
            ClientCommandHandler.instance.func_71560_a(new FloorCommand("f", String.valueOf(floor)));
            ClientCommandHandler.instance.func_71560_a(new FloorCommand("m", String.valueOf(floor)));
        }
        ChatUtils.registerListener((rawMessage, cleanMessage) -> onPartyMessage(cleanMessage));
    }

    /**
     * /zc and /zmepeclient open the settings screen a tick later, as the client command does.
     */
    public static void handleGuiCommands(String baseCommand) {
        TickHandler.openGuiNextTick = true;
    }

    private static void onPartyMessage(String message) {
        String content = ChatUtils.getPartyMessageContent(message);
        if (content == null || !content.startsWith("$")) return;
        String target = content.substring(1).trim().split(" ")[0].toLowerCase();
        if (target.isEmpty()) return;

        ConfigManager config = lanvelinClient.getConfig();
        if (!config.isWarpCommandsEnabled()) {
            if (config.isTellNotAllowedEnabled()) {
                ChatUtils.sendMessage("/pc [ZC] Warp commands are not allowed!");
            }
            return;
        }
        if (config.isWarpSendInChatEnabled()) {
            ChatUtils.sendMessage("/pc [ZC] Warping to " + target);
        }

        if (target.matches("d|[fm][1-7]")) {
            // FloorCommand keeps the instance names, so the shortcut runs the command itself.
            FloorCommand command = target.equals("d") ? new FloorCommand("d") : new FloorCommand(target.substring(0, 1), target.substring(1));
            try {
                command.func_71515_b(Minecraft.func_71410_x().field_71439_g, new String[0]);
            } catch (CommandException ignored) {
            }
        } else {
            ChatUtils.sendMessage("/warp " + target);
        }
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.command.CommandHandler (see README, stubs/).
package net.minecraft.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;

public class CommandHandler {
    private final Map<String, ICommand> commands = new HashMap<String, ICommand>();

    public ICommand func_71560_a(ICommand command) {
        commands.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) {
            if (!commands.containsKey(alias)) {
                commands.put(alias, command);
            }
        }
        return command;
    }

    public Map<String, ICommand> func_71555_a() {
        return commands;
    }

    public int func_71556_a(ICommandSender sender, String message) {
        message = message.trim();
        if (message.startsWith("/")) {
            message = message.substring(1);
        }
        String[] parts = message.split(" ");
        ICommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.func_145747_a(red("Unknown command. Try /help for a list of commands"));
            return 0;
        }
        // No Forge CommandEvent is posted before the command runs, as Forge's handler does, so
        // event listeners cannot cancel it.
        return runCommand(sender, command, Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Permission check, then the command; failures are shown to the sender in red. */
    protected int runCommand(ICommandSender sender, ICommand command, String[] args) {
        if (!command.func_71519_b(sender)) {
            sender.func_145747_a(red("You do not have permission to use this command."));
            return 1;
        }
        try {
            command.func_71515_b(sender, args);
        } catch (CommandException e) {
            // The message is shown as plain text without its objects; Minecraft uses it as a
            // translation key with them.
            sender.func_145747_a(red(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.func_145747_a(red("An unknown error occurred while attempting to perform this command"));
        }
        return 1;
    }

    private static ChatComponentText red(String text) {
        ChatComponentText component = new ChatComponentText(text);
        component.func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.RED));
        return component;
    }
}

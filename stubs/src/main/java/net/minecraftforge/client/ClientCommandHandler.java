// Stand-in for Forge 1.8.9's net.minecraftforge.client.ClientCommandHandler (see README, stubs/).
package net.minecraftforge.client;

import java.util.Arrays;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;

public class ClientCommandHandler extends CommandHandler {
    public static final ClientCommandHandler instance = new ClientCommandHandler();

    /** Runs "/name args" when name is a client command; 0 means the text goes on to the server. */
    @Override
    public int func_71556_a(ICommandSender sender, String message) {
        message = message.trim();
        if (!message.startsWith("/")) {
            return 0;
        }
        String[] parts = message.substring(1).split(" ");
        // The name is lower-cased here, and text without a slash goes on to the server. Forge
        // looks the name up as typed, also accepts text without the slash, and checks permission
        // and posts a CommandEvent before running.
        ICommand command = func_71555_a().get(parts[0].toLowerCase());
        if (command == null) {
            return 0;
        }
        return runCommand(sender, command, Arrays.copyOfRange(parts, 1, parts.length));
    }
}

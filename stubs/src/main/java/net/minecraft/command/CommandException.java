// Stand-in for Minecraft 1.8.9's net.minecraft.command.CommandException (see README, stubs/).
package net.minecraft.command;

public class CommandException extends Exception {
    private final Object[] objects;

    public CommandException(String message, Object... objects) {
        super(message);
        this.objects = objects;
    }
}

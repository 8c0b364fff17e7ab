// Stand-in for Minecraft 1.8.9's net.minecraft.command.ICommandSender (see README, stubs/).
package net.minecraft.command;

import net.minecraft.util.IChatComponent;

/**
 * Minecraft's interface also has position and world getters.
 */
public interface ICommandSender {
    void func_145747_a(IChatComponent component);

    boolean func_70003_b(int permLevel, String commandName);

    String func_70005_c_();
}

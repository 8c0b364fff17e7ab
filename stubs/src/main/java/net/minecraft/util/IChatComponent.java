// Stand-in for Minecraft 1.8.9's net.minecraft.util.IChatComponent (see README, stubs/).
package net.minecraft.util;

import java.util.List;

/**
 * Unlike the game's interface, this one does not extend Iterable over a component and its parts.
 */
public interface IChatComponent {
    ChatStyle func_150256_b();

    IChatComponent func_150255_a(ChatStyle style);

    IChatComponent func_150257_a(IChatComponent sibling);

    List<IChatComponent> func_150253_a();

    String func_150261_e();

    String func_150260_c();

    String func_150254_d();
}

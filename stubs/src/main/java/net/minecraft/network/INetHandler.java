// Stand-in for Minecraft 1.8.9's net.minecraft.network.INetHandler (see README, stubs/).
package net.minecraft.network;

import net.minecraft.util.IChatComponent;

public interface INetHandler {

    void func_147231_a(IChatComponent reason);
}

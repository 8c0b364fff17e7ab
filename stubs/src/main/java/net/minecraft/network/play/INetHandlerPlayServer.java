// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.INetHandlerPlayServer (see README, stubs/).
package net.minecraft.network.play;

import net.minecraft.network.INetHandler;
import net.minecraft.network.play.client.C01PacketChatMessage;

/**
 * Declares only the chat handler of the game's many.
 */
public interface INetHandlerPlayServer extends INetHandler {

    void func_147354_a(C01PacketChatMessage packet);
}

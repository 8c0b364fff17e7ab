// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.INetHandlerPlayClient (see README, stubs/).
package net.minecraft.network.play;

import net.minecraft.network.INetHandler;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.network.play.server.S03PacketTimeUpdate;
import net.minecraft.network.play.server.S0FPacketSpawnMob;
import net.minecraft.network.play.server.S22PacketMultiBlockChange;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.network.play.server.S32PacketConfirmTransaction;

/**
 * Declares only six of the game's many play-client handler methods.
 */
public interface INetHandlerPlayClient extends INetHandler {

    void func_147251_a(S02PacketChat packet);

    void func_147285_a(S03PacketTimeUpdate packet);

    void func_147234_a(S23PacketBlockChange packet);

    void func_147287_a(S22PacketMultiBlockChange packet);

    void func_147281_a(S0FPacketSpawnMob packet);

    void func_147239_a(S32PacketConfirmTransaction packet);
}

// Stand-in for Minecraft 1.8.9's net.minecraft.client.network.NetHandlerPlayClient (see README, stubs/).
package net.minecraft.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.network.play.server.S03PacketTimeUpdate;
import net.minecraft.network.play.server.S0FPacketSpawnMob;
import net.minecraft.network.play.server.S22PacketMultiBlockChange;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.network.play.server.S32PacketConfirmTransaction;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;

/** The client's end of the play connection: packets from the server arrive here. */
public class NetHandlerPlayClient implements INetHandlerPlayClient {

    private final Minecraft gameController;
    private final NetworkManager netManager;

    public NetHandlerPlayClient(Minecraft mc, NetworkManager manager) {
        this.gameController = mc;
        this.netManager = manager;
    }

    public NetworkManager func_147298_b() {
        return netManager;
    }

    public void func_147297_a(Packet<?> packet) {
        netManager.func_179290_a(packet);
    }

    /** Posts ClientChatReceivedEvent; unless cancelled, chat (not the action bar, type 2) goes to the chat. */
    @Override
    public void func_147251_a(S02PacketChat packet) {
        ClientChatReceivedEvent event = new ClientChatReceivedEvent(packet.func_179841_c(), packet.func_148915_c());
        // Action-bar messages (type 2) are dropped here, where Minecraft shows them above the
        // hotbar.
        if (!MinecraftForge.EVENT_BUS.post(event) && event.message != null && packet.func_179841_c() != 2) {
            gameController.field_71456_v.func_146158_b().func_146227_a(event.message);
        }
    }

    @Override
    public void func_147285_a(S03PacketTimeUpdate packet) {
        // Only the time of day is set; Minecraft sets the total world time as well.
        gameController.field_71441_e.func_72877_b(packet.func_149365_d());
    }

    /**
     * This handler and the ones below do nothing, whereas Minecraft applies block changes, spawns
     * the mob, handles the transaction and leaves the game on disconnect.
     */
    @Override
    public void func_147234_a(S23PacketBlockChange packet) {
    }

    @Override
    public void func_147287_a(S22PacketMultiBlockChange packet) {
    }

    @Override
    public void func_147281_a(S0FPacketSpawnMob packet) {
    }

    @Override
    public void func_147239_a(S32PacketConfirmTransaction packet) {
    }

    @Override
    public void func_147231_a(IChatComponent reason) {
    }
}

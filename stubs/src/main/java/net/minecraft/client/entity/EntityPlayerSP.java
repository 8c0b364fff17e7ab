// Stand-in for Minecraft 1.8.9's net.minecraft.client.entity.EntityPlayerSP (see README, stubs/).
package net.minecraft.client.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

/** The local player: chat it sends goes to the server, messages for it to the chat. */
public class EntityPlayerSP extends AbstractClientPlayer {

    private final Minecraft mc;
    private final NetHandlerPlayClient sendQueue;

    /**
     * Takes a name here; Minecraft's constructor takes a StatFileWriter and gets the player's
     * profile from the connection.
     */
    public EntityPlayerSP(Minecraft mc, World world, NetHandlerPlayClient sendQueue, String name) {
        super(world, name);
        this.mc = mc;
        this.sendQueue = sendQueue;
    }

    public void func_71165_d(String message) {
        sendQueue.func_147297_a(new C01PacketChatMessage(message));
    }

    @Override
    public void func_145747_a(IChatComponent component) {
        mc.field_71456_v.func_146158_b().func_146227_a(component);
    }

    /** A client player may use level-0 commands only. */
    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return permLevel <= 0;
    }
}

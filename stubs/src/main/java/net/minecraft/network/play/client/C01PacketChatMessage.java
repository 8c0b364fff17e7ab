// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.client.C01PacketChatMessage (see README, stubs/).
package net.minecraft.network.play.client;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.INetHandlerPlayServer;

public class C01PacketChatMessage implements Packet<INetHandlerPlayServer> {

    private String field_149440_a;

    public C01PacketChatMessage() {
    }

    /** Messages longer than 100 characters are cut to 100, as the game does. */
    public C01PacketChatMessage(String message) {
        if (message.length() > 100) {
            message = message.substring(0, 100);
        }
        this.field_149440_a = message;
    }

    @Override
    public void func_148837_a(PacketBuffer buf) throws IOException {
        field_149440_a = buf.func_150789_c(100);
    }

    @Override
    public void func_148840_b(PacketBuffer buf) throws IOException {
        buf.func_180714_a(field_149440_a);
    }

    @Override
    public void func_148833_a(INetHandlerPlayServer handler) {
        handler.func_147354_a(this);
    }

    public String func_149439_c() {
        return field_149440_a;
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S32PacketConfirmTransaction (see README, stubs/).
package net.minecraft.network.play.server;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.INetHandlerPlayClient;

/** Wire format: window id (unsigned byte), action number (short), accepted (boolean). */
public class S32PacketConfirmTransaction implements Packet<INetHandlerPlayClient> {

    private int windowId;
    private short actionNumber;
    private boolean accepted;

    public S32PacketConfirmTransaction() {
    }

    public S32PacketConfirmTransaction(int windowId, short actionNumber, boolean accepted) {
        this.windowId = windowId;
        this.actionNumber = actionNumber;
        this.accepted = accepted;
    }

    @Override
    public void func_148837_a(PacketBuffer buf) throws IOException {
        windowId = buf.readUnsignedByte();
        actionNumber = buf.readShort();
        accepted = buf.readBoolean();
    }

    @Override
    public void func_148840_b(PacketBuffer buf) throws IOException {
        buf.writeByte(windowId);
        buf.writeShort(actionNumber);
        buf.writeBoolean(accepted);
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147239_a(this);
    }
}

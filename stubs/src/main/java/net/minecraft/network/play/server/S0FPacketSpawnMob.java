// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S0FPacketSpawnMob (see README, stubs/).
package net.minecraft.network.play.server;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.INetHandlerPlayClient;

/**
 * Wire format: entity id (VarInt), mob type (unsigned byte), x, y, z (ints, 1/32 block), yaw, pitch,
 * head pitch (bytes), velocity x, y, z (shorts), then the entity metadata up to its 127 end marker.
 */
public class S0FPacketSpawnMob implements Packet<INetHandlerPlayClient> {

    private int entityId;
    private int field_149040_b;
    private int x;
    private int y;
    private int z;
    private byte yaw;
    private byte pitch;
    private byte headPitch;
    private int velocityX;
    private int velocityY;
    private int velocityZ;
    /** The metadata as sent: the rest of the packet, ending with the 127 marker. */
    private byte[] metadata = new byte[] {127};

    @Override
    public void func_148837_a(PacketBuffer buf) throws IOException {
        entityId = buf.func_150792_a();
        field_149040_b = buf.readByte() & 255;
        x = buf.readInt();
        y = buf.readInt();
        z = buf.readInt();
        yaw = buf.readByte();
        pitch = buf.readByte();
        headPitch = buf.readByte();
        velocityX = buf.readShort();
        velocityY = buf.readShort();
        velocityZ = buf.readShort();
        // Every remaining readable byte is kept as metadata, including any bytes after the 127
        // marker; Minecraft instead parses the entries with DataWatcher and stops reading at that
        // marker.
        metadata = new byte[buf.readableBytes()];
        buf.readBytes(metadata);
    }

    @Override
    public void func_148840_b(PacketBuffer buf) throws IOException {
        buf.func_150787_b(entityId);
        buf.writeByte(field_149040_b & 255);
        buf.writeInt(x);
        buf.writeInt(y);
        buf.writeInt(z);
        buf.writeByte(yaw);
        buf.writeByte(pitch);
        buf.writeByte(headPitch);
        buf.writeShort(velocityX);
        buf.writeShort(velocityY);
        buf.writeShort(velocityZ);
        buf.writeBytes(metadata);
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147281_a(this);
    }
}

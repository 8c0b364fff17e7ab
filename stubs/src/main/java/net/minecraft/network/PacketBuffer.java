// Stand-in for Minecraft 1.8.9's net.minecraft.network.PacketBuffer (see README, stubs/).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import net.minecraft.util.BlockPos;

/**
 * As a DuplicatedByteBuf it shares the wrapped buffer's bytes but keeps its own reader and writer
 * indices, so reads and writes here do not move the wrapped buffer's; the game's PacketBuffer
 * passes every call, indices included, to the buffer it wraps.
 */
public class PacketBuffer extends DuplicatedByteBuf {

    public PacketBuffer(ByteBuf wrapped) {
        super(wrapped);
    }

    /** VarInt: 7 bits a byte, low bits first, high bit set while more bytes follow (at most 5). */
    public int func_150792_a() {
        int value = 0;
        int bytes = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << bytes++ * 7;
            if (bytes > 5) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    public void func_150787_b(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
    }

    /** A VarInt byte length, then the UTF-8 bytes. */
    public String func_150789_c(int maxLength) {
        int length = func_150792_a();
        if (length > maxLength * 4) {
            throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 4 + ")");
        }
        if (length < 0) {
            throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        }
        byte[] bytes = new byte[length];
        readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new DecoderException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public PacketBuffer func_180714_a(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 32767) {
            throw new EncoderException("String too big (was " + bytes.length + " bytes encoded, max 32767)");
        }
        func_150787_b(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** A block position packed in a long: x in the top 26 bits, then y in 12 bits, z in the low 26 bits. */
    public BlockPos func_179259_c() {
        long packed = readLong();
        int x = (int) (packed >> 38);
        int y = (int) (packed << 26 >> 52);
        int z = (int) (packed << 38 >> 38);
        return new BlockPos(x, y, z);
    }

    public void func_179255_a(BlockPos pos) {
        writeLong(((long) pos.func_177958_n() & 0x3FFFFFFL) << 38
                | ((long) pos.func_177956_o() & 0xFFFL) << 26
                | (long) pos.func_177952_p() & 0x3FFFFFFL);
    }
}

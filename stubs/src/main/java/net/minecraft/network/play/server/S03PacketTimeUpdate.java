// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S03PacketTimeUpdate (see README, stubs/).
package net.minecraft.network.play.server;

import java.io.IOException;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.INetHandlerPlayClient;

/** Wire format: total world time (long), then world time (long, negative when the daylight cycle is off). */
public class S03PacketTimeUpdate implements Packet<INetHandlerPlayClient> {

    private long totalWorldTime;
    private long worldTime;

    public S03PacketTimeUpdate() {
    }

    public S03PacketTimeUpdate(long totalWorldTime, long worldTime, boolean doDaylightCycle) {
        this.totalWorldTime = totalWorldTime;
        this.worldTime = worldTime;
        if (!doDaylightCycle) {
            this.worldTime = -this.worldTime;
            if (this.worldTime == 0L) {
                this.worldTime = -1L;
            }
        }
    }

    @Override
    public void func_148837_a(PacketBuffer buf) throws IOException {
        totalWorldTime = buf.readLong();
        worldTime = buf.readLong();
    }

    @Override
    public void func_148840_b(PacketBuffer buf) throws IOException {
        buf.writeLong(totalWorldTime);
        buf.writeLong(worldTime);
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147285_a(this);
    }

    public long func_149366_c() {
        return totalWorldTime;
    }

    public long func_149365_d() {
        return worldTime;
    }
}

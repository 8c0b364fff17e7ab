// Stand-in for Minecraft 1.8.9's net.minecraft.network.NetworkManager (see README, stubs/).
package net.minecraft.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.embedded.EmbeddedChannel;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.util.IChatComponent;

/**
 * The client's connection. Its channel's pipeline is "server" (the server end: takes every packet
 * written) then "packet_handler" (this), so handlers added before "packet_handler" see packets both ways.
 */
public class NetworkManager extends SimpleChannelInboundHandler<Packet> {

    /** Chat messages the server end has received, oldest first. */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private final Channel channel;
    private INetHandler netHandler;

    public NetworkManager() {
        channel = new EmbeddedChannel(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel ch) {
                ch.pipeline().addLast("server", new ServerEnd());
                ch.pipeline().addLast("packet_handler", NetworkManager.this);
            }
        });
    }

    public Channel channel() {
        return channel;
    }

    public void func_150719_a(INetHandler handler) {
        this.netHandler = handler;
    }

    public void func_179290_a(Packet packet) {
        // A packet sent while the channel is closed is dropped; the game queues it and sends it
        // once the channel is open.
        if (channel.isOpen()) {
            channel.writeAndFlush(packet);
        }
    }

    /** A packet arriving from the server: it runs through the pipeline up to "packet_handler". */
    public void receive(Packet packet) {
        channel.pipeline().fireChannelRead(packet);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void channelRead0(ChannelHandlerContext ctx, Packet packet) {
        if (netHandler != null) {
            packet.func_148833_a(netHandler);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Only prints the trace and leaves the channel open; the game closes the connection with a
        // disconnect reason.
        cause.printStackTrace();
    }

    public boolean func_150724_d() {
        return channel.isOpen();
    }

    /**
     * The reason is ignored; the game keeps it as the termination reason after closing.
     */
    public void func_150718_a(IChatComponent reason) {
        if (channel.isOpen()) {
            channel.close();
        }
    }

    /** The server end of the connection: takes each packet written; chat is printed and kept in {@link #sent}. */
    private class ServerEnd extends ChannelOutboundHandlerAdapter {

        @Override
        public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
            if (msg instanceof C01PacketChatMessage) {
                String message = ((C01PacketChatMessage) msg).func_149439_c();
                System.out.println("[server] " + message);
                sent.add(message);
            }
            promise.trySuccess();
        }
    }
}

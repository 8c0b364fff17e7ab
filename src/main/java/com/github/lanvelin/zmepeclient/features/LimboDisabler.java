/*
 * Keeps a Netty handler in the current connection's channel pipeline while the limbo-disabler
 * setting is on, and drops outgoing chat packets whose text is the /limbo command. Every client
 * tick re-checks the setting: when it is on, ensurePacketHandler inserts the handler, and when it
 * is off or lanvelinClient is not yet initialized, removePacketHandler takes it out. Disconnecting
 * also removes it. Both operations go through getCurrentPipeline, which returns null when there is
 * no connection, so they do nothing outside a server.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.lanvelinClient;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import net.minecraft.client.Minecraft;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

public class LimboDisabler {

    /**
     * Name the handler is registered under; looking it up by name is what stops it being inserted
     * twice.
     */
    private static final String HANDLER_NAME = "limbo_disabler";
    /**
     * Set only on insertion and cleared on every removal path; the pipeline itself, not this
     * field, decides whether a handler is present.
     */
    private PacketHandler packetHandler;

    public LimboDisabler() {
        // Each instance registers itself, so the two @SubscribeEvent methods below receive Forge
        // events.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in a START and an END phase; handling only END runs the check once per
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Checked every tick, so the handler follows the setting, and nothing is inserted before
        // lanvelinClient has been initialized.
        if (!lanvelinClient.isInitialized() || !lanvelinClient.getConfig().isLimboDisablerEnabled()) {
            removePacketHandler();
            return;
        }

        ensurePacketHandler();
    }

    @SubscribeEvent
    public void onClientDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        removePacketHandler();
    }

    private void ensurePacketHandler() {
        ChannelPipeline pipeline = getCurrentPipeline();
        if (pipeline == null) {
            return;
        }

        try {
            // Netty rejects duplicate handler names, and addBefore fails if the base name is
            // missing, so both are checked first.
            if (pipeline.get(HANDLER_NAME) == null) {
                if (pipeline.context("packet_handler") != null) {
                    packetHandler = new PacketHandler();
                    // Outbound writes travel from the tail of the pipeline toward the head, so
                    // this handler sees each write before the handlers nearer the head do.
                    pipeline.addBefore("packet_handler", HANDLER_NAME, packetHandler);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void removePacketHandler() {
        ChannelPipeline pipeline = getCurrentPipeline();
        if (pipeline == null) {
            packetHandler = null;
            return;
        }

        try {
            if (pipeline.get(HANDLER_NAME) != null) {
                pipeline.remove(HANDLER_NAME);
            }
        } catch (Exception ignored) {
        } finally {
            packetHandler = null;
        }
    }

    private ChannelPipeline getCurrentPipeline() {
        Minecraft mc = Minecraft.func_71410_x();
        // Each link from the client to the channel may be null, for example on the title screen,
        // and any gap yields null.
        if (mc == null || mc.func_147114_u() == null) {
            return null;
        }

        NetworkManager networkManager = mc.func_147114_u().func_147298_b();
        if (networkManager == null || networkManager.channel() == null) {
            return null;
        }

        return networkManager.channel().pipeline();
    }

    private class PacketHandler extends ChannelDuplexHandler {

        @Override
        public void write(ChannelHandlerContext ctx, Object packet, ChannelPromise promise) throws Exception {
            if (packet instanceof C01PacketChatMessage) {
                // Trimmed and lower-cased, so "  /LIMBO " becomes "/limbo". Text without a slash
                // gets one, so plain "limbo" is caught too, while "/limbox" is not.
                String message = ((C01PacketChatMessage) packet).func_149439_c().trim().toLowerCase();
                String normalized = message.startsWith("/") ? message : "/" + message;

                if (normalized.equals("/limbo") || normalized.startsWith("/limbo ")) {
                    if (promise != null) {
                        // Completes the write's promise as successful so any listener waiting on
                        // it is released, even though the packet never reaches the network.
                        promise.trySuccess();
                    }
                    return;
                }
            }

            super.write(ctx, packet, promise);
        }
    }
}

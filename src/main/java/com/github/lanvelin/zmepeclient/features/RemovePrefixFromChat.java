/*
 * Strips client tag prefixes from outgoing chat by putting a Netty handler into the current
 * connection's channel pipeline. The constructor registers the object on the Forge event bus. From
 * then on, each client tick adds the handler while the client is initialized and the option is on,
 * and removes it otherwise. A disconnect event also removes it. The handler rewrites chat packets'
 * message field by reflection, and every packet then continues down the pipeline.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.lanvelinClient;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

public class RemovePrefixFromChat {

    /**
     * This one name is used for lookup, insertion and removal, so checking it keeps at most one of
     * these handlers per pipeline even though insertion is attempted every tick.
     */
    private static final String HANDLER_NAME = "lanvelin_prefix_remover";
    private PacketHandler packetHandler;

    public RemovePrefixFromChat() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Tick events fire for both phases, so acting only at END runs the check once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // The check runs every tick, so toggling the option takes effect on the next tick. A new
        // connection's pipeline also gets the handler, because the pipeline is looked up fresh
        // each time.
        if (lanvelinClient.isInitialized() && lanvelinClient.getConfig().isRemovePrefixFromChatEnabled()) {
            ensurePacketHandler();
        } else {
            removePacketHandler();
        }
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
            // If the handler is already present, this is a no-op. If the vanilla handler is
            // absent, nothing is added and the next tick tries again.
            if (pipeline.get(HANDLER_NAME) == null) {
                // Insert before the vanilla handler so outgoing packets pass through ours first
                if (pipeline.context("packet_handler") != null) {
                    packetHandler = new PacketHandler();
                    pipeline.addBefore("packet_handler", HANDLER_NAME, packetHandler);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * With no connection there is nothing to remove, but the stored reference is still dropped.
     */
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
        } catch (Exception e) {

        } finally {
            // Runs even if removal throws, so the field never outlives a removal attempt.
            packetHandler = null;
        }
    }

    private ChannelPipeline getCurrentPipeline() {
        Minecraft mc = Minecraft.func_71410_x();
        // Each link in this chain may be null, for instance before any server connection exists.
        // Any null yields a null pipeline, which both callers treat as nothing to do.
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

        private Field messageField;

        public PacketHandler() {
            try {
                // The chat message is the packet's only String field
                for (Field field : C01PacketChatMessage.class.getDeclaredFields()) {
                    // If no String field is found, messageField stays null and write forwards chat
                    // packets untouched.
                    if (field.getType() == String.class) {
                        field.setAccessible(true);
                        messageField = field;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
            if (msg instanceof C01PacketChatMessage && messageField != null) {
                try {
                    String message = (String) messageField.get(msg);
                    if (message != null) {
                        String processed = message;

                        if (processed.startsWith("[lanvelinClient] ")) {
                            // "[lanvelinClient] " is 17 characters, so "[lanvelinClient] hi" becomes
                            // "hi".
                            processed = processed.substring(17);
                        } else if (processed.startsWith("[lanvelinClient]")) {
                            // Without the space, trim() drops any whitespace left on either side,
                            // so "[lanvelinClient]  hi" becomes "hi".
                            processed = processed.substring(16).trim();
                        }

                        // This runs on the already stripped text, so "[lanvelinClient] [ZC] hi" ends
                        // as "hi", but "[ZC] [lanvelinClient] hi" keeps "[lanvelinClient] hi".
                        if (processed.startsWith("[ZC] ")) {
                            processed = processed.substring(5);
                        } else if (processed.startsWith("[ZC]")) {
                            // As above, "[ZC]hi" becomes "hi" after trimming.
                            processed = processed.substring(4).trim();
                        }

                        // The field is written back only when a prefix was actually removed.
                        if (!processed.equals(message)) {
                            messageField.set(msg, processed);
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Every packet reaches this call, including when reflection throws, so stripping
            // failures never block chat.
            super.write(ctx, msg, promise);
        }
    }
}

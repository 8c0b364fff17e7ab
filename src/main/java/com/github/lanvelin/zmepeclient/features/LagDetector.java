package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.CommandScheduler;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.client.Minecraft;
import net.minecraft.network.play.server.S22PacketMultiBlockChange;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

/**
 * Reports in chat how long the server stopped sending packets. The netty handler stamps each
 * packet's arrival and onTick compares that stamp with the clock. Times are seconds held as
 * doubles, except lastClientTickTime, which is in milliseconds.
 */
public class LagDetector {
    private volatile double lastPacketTime = 0;
    private double lagStartTime = 0;
    private boolean isCurrentlyLagging = false;
    private String lastLagMessage = "";
    private boolean usedACInThisWorld = false;
    private double connectionTime = 0;
    private static final double CONNECTION_GRACE_PERIOD = 2.0;
    private static final double LAG_THRESHOLD = 1.0;
    private static final double RECOVERY_THRESHOLD = 2.0;
    private double recoveryStartTime = 0; // Track when recovery started
    private volatile boolean inRecoveryPhase = false; // True after lag ends, waiting for full recovery
    private volatile int packetsReceivedDuringRecovery = 0; // Count packets during recovery
    private static final int MIN_PACKETS_FOR_RECOVERY = 50; // Require many more packets than normal ping
    private long lastClientTickTime = 0;
    private boolean clientLaggedDuringThisPeriod = false;
    private String pendingLagMessage = null; // Store message for later retry
    private Minecraft mc = Minecraft.func_71410_x();
    private PacketHandler packetHandler = new PacketHandler();

    public LagDetector() {
        ChatUtils.registerListener(this::onChatMessage);
    }

    /**
     * Detection is skipped when the integrated check passes, when there is no server data, or when
     * the address is null, empty or "localhost".
     */
    public boolean isSingleplayer() {
        if (mc.func_71356_B()) return true;

        if (mc.func_147104_D() == null) return true;

        String ip = mc.func_147104_D().field_78845_b;
        return ip == null ||
                ip.isEmpty() ||
                ip.equals("localhost");
    }

    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        // Resetting this flag means the first lag message in each world goes to all chat.
        usedACInThisWorld = false;
        lastPacketTime = System.currentTimeMillis() / 1000.0;
        lagStartTime = 0;
        isCurrentlyLagging = false;
        lastClientTickTime = System.currentTimeMillis();
        clientLaggedDuringThisPeriod = false;
        inRecoveryPhase = false;
        recoveryStartTime = 0;
        packetsReceivedDuringRecovery = 0;
    }

    /**
     * When the server rejects a repeat, the pending all-chat text is resent once to party chat
     * after 100 ms. It is cleared first so a second rejection does not retry again.
     */
    private void onChatMessage(String rawMessage, String cleanMessage) {
        // Check for "You cannot say the same message twice!" in chat
        if (cleanMessage.contains("You cannot say the same message twice!")) {
            if (pendingLagMessage != null) {
                String msg = pendingLagMessage;
                pendingLagMessage = null;
                // Retry /pc after 100ms
                CommandScheduler.scheduleCommand("pc " + msg, 100);
            }
        }
    }

    @SubscribeEvent
    public void onConnect(FMLNetworkEvent.ClientConnectedToServerEvent event) {
        try {
            // Added ahead of "packet_handler" so that every inbound packet is seen before the game
            // handles it. If this throws, for example because the name is already in the pipeline,
            // the state below is not reset.
            event.manager.channel().pipeline().addBefore("packet_handler", "lag_detector", packetHandler);
            double now = System.currentTimeMillis() / 1000.0;
            lastPacketTime = now;
            connectionTime = now;
            lagStartTime = 0;
            isCurrentlyLagging = false;
            lastClientTickTime = System.currentTimeMillis();
            clientLaggedDuringThisPeriod = false;
            inRecoveryPhase = false;
            recoveryStartTime = 0;
            packetsReceivedDuringRecovery = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SubscribeEvent
    public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        try {
            // Removed only if present, so a disconnect without a matching connect does not throw.
            if (event.manager.channel().pipeline().get("lag_detector") != null) {
                event.manager.channel().pipeline().remove("lag_detector");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START)
            return;

        if (!lanvelinClient.getConfig().isLagDetectorEnabled())
            return;

        if (isSingleplayer())
            return;
        if (mc.field_71439_g == null || mc.field_71441_e == null)
            return;

        // Track client-side lag (GC, etc.) - monitor time between ticks
        long currentTickTime = System.currentTimeMillis();
        long timeSinceLastTick = currentTickTime - lastClientTickTime;
        lastClientTickTime = currentTickTime;

        // If more than 100ms between ticks (normal is ~50ms), we lagged
        if (timeSinceLastTick > 100) {
            clientLaggedDuringThisPeriod = true;
        }

        double currentTime = System.currentTimeMillis() / 1000.0;

        // For 2 seconds after connecting, the packet clock is pinned to now so that the initial
        // load does not count as lag.
        if (currentTime - connectionTime < CONNECTION_GRACE_PERIOD) {
            lastPacketTime = currentTime;
            return;
        }

        double timeSinceLastPacket = currentTime - lastPacketTime;

        // Phase 1: Detect lag start
        if (timeSinceLastPacket > LAG_THRESHOLD) {
            if (!isCurrentlyLagging) {
                isCurrentlyLagging = true;
                lagStartTime = lastPacketTime; // Lag started when we LAST got a packet
                clientLaggedDuringThisPeriod = false; // Reset client lag flag when lag starts
                inRecoveryPhase = false; // Reset recovery when entering new lag
                recoveryStartTime = 0;
                packetsReceivedDuringRecovery = 0;
            }
            return;
        }

        // Phase 2: We're getting packets now - check if lag has ended
        if (isCurrentlyLagging) {
            // Lag has stopped - start or continue recovery
            if (!inRecoveryPhase) {
                // First tick after lag stopped - enter recovery phase
                inRecoveryPhase = true;
                // Recovery starts at the first tick with fresh packets, and the packet handler
                // counts packets from then on.
                recoveryStartTime = currentTime;
                packetsReceivedDuringRecovery = 0;
            }

            // Count and verify recovery happened
            double recoveryDuration = currentTime - recoveryStartTime;

            // Must have BOTH:
            // 1. At least 2 seconds of receiving packets OK
            // 2. At least 50 packets received
            if (recoveryDuration >= RECOVERY_THRESHOLD && packetsReceivedDuringRecovery >= MIN_PACKETS_FOR_RECOVERY) {
                // Full recovery confirmed - send message if:
                // 1. Total lag > 1 second
                // 2. Client didn't lag during this period
                double lagDuration = recoveryStartTime - lagStartTime;
                // The duration runs from the last packet before the lag to the first tick with
                // packets again. For example, lag from 10.0, packets back at 12.5 and recovery
                // confirmed at 14.5 reports "Lost 2.5s".
                if (lagDuration > LAG_THRESHOLD && !clientLaggedDuringThisPeriod) {
                    String lagMessage = String.format("[lanvelinClient] Lost %.1fs to server lag", lagDuration);
                    // Identical text is not sent twice in a row, for example after two separate
                    // 1.3 s losses.
                    if (!lagMessage.equals(lastLagMessage)) {
                        // The first message in each world goes to all chat and is kept for the
                        // retry in onChatMessage. Later messages go to party chat.
                        if (!usedACInThisWorld) {
                            pendingLagMessage = lagMessage; // Store for retry if needed
                            mc.field_71439_g.func_71165_d("/ac " + lagMessage);
                            usedACInThisWorld = true;
                        } else {
                            mc.field_71439_g.func_71165_d("/pc " + lagMessage);
                        }
                        lastLagMessage = lagMessage;
                    }
                }

                // Reset all tracking variables
                isCurrentlyLagging = false;
                lagStartTime = 0;
                clientLaggedDuringThisPeriod = false;
                inRecoveryPhase = false;
                recoveryStartTime = 0;
                packetsReceivedDuringRecovery = 0;
            }
            // If recovery conditions not met yet, keep waiting
        }
    }

    /**
     * Runs on the netty thread and writes fields that onTick reads on the client thread.
     */
    @io.netty.channel.ChannelHandler.Sharable
    public class PacketHandler extends ChannelDuplexHandler {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            // Only packet timing is skipped in singleplayer. Block change packets are forwarded in
            // either case.
            if (!isSingleplayer()) {
                lastPacketTime = System.currentTimeMillis() / 1000.0;

                // Count packets during recovery phase
                if (inRecoveryPhase) {
                    packetsReceivedDuringRecovery++;
                }
            }

            // Forward block change packets to the I4 helper
            if (msg instanceof S23PacketBlockChange) {
                lanvelinClient.getI4Helper().onPacketBlockChange((S23PacketBlockChange) msg);
            } else if (msg instanceof S22PacketMultiBlockChange) {
                lanvelinClient.getI4Helper().onPacketMultiBlockChange((S22PacketMultiBlockChange) msg);
            }

            // Must pass the message on, or the game never receives the packet.
            super.channelRead(ctx, msg);
        }
    }
}

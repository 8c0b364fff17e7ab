/*
 * Shows a 60-tick countdown on screen that keeps cycling between chat markers. Chat lines from
 * ChatUtils do three things: the Storm line sets inP3, either Goldor line starts the count, and
 * the Core line stops it and clears inP3. The instance sits in each connection's Netty pipeline as
 * "barrier_timer", before "packet_handler", so every S32PacketConfirmTransaction decrements the
 * count on the client thread. onClientTick decrements instead on ticks with no such packet, and
 * the volatile packetSinceTick, set by the network thread, chooses between the two. The static
 * instance lets other features read isInP3.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.network.play.server.S32PacketConfirmTransaction;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

/**
 * The same handler object is added to every new connection's pipeline, and Netty refuses to add a
 * non-sharable handler more than once.
 */
@io.netty.channel.ChannelHandler.Sharable
public class BarrierTimer extends ChannelInboundHandlerAdapter {

    /**
     * 60 ticks at 20 ticks per second is 3.00 s, the same value getWidth measures.
     */
    private static final int STARTING_TICKS = 60;
    /**
     * Each pattern must match the whole clean line.
     */
    private static final Pattern[] PROC_PATTERNS = {
            Pattern.compile("^\\[BOSS\\] Goldor: Who dares trespass into my domain\\?$"),
            Pattern.compile("^\\[BOSS\\] Goldor: What do you think you are doing there!$")
    };
    private int barrierTicks = 0;
    private boolean isTimerActive = false;
    private boolean inP3 = false;
    /**
     * Written on the Netty thread and read on the client tick thread, hence volatile.
     */
    private volatile boolean packetSinceTick = false;
    /**
     * Last constructed instance. It stays null until the constructor runs, and getInstance callers
     * must allow for that.
     */
    private static BarrierTimer instance;

    public BarrierTimer() {
        instance = this;
        MinecraftForge.EVENT_BUS.register(this);
        ChatUtils.registerListener(this::onChatMessage);
    }

    public static BarrierTimer getInstance() {
        return instance;
    }

    public boolean isInP3() {
        return inP3;
    }

    private void startTimer() {
        this.barrierTicks = STARTING_TICKS;
        this.isTimerActive = true;
    }

    private void stopTimer() {
        this.barrierTicks = 0;
        this.isTimerActive = false;
    }

    private void onChatMessage(String rawMessage, String cleanMessage) {

        if (cleanMessage.equals("[BOSS] Storm: I should have known that I stood no chance.")) {
            inP3 = true;
        }

        for (Pattern pattern : PROC_PATTERNS) {
            if (pattern.matcher(cleanMessage).matches()) {
                startTimer();
                break;
            }
        }

        if (cleanMessage.equals("The Core entrance is opening!")) {
            stopTimer();
            inP3 = false;
        }
    }

    @SubscribeEvent
    public void onConnect(FMLNetworkEvent.ClientConnectedToServerEvent event) {
        try {
            // Netty rejects a duplicate handler name, for example on a second connect event
            // without a disconnect. The exception is printed and the existing handler stays.
            event.manager.channel().pipeline().addBefore("packet_handler", "barrier_timer", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SubscribeEvent
    public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        try {
            // Checked first because removing by a name the pipeline lacks throws.
            if (event.manager.channel().pipeline().get("barrier_timer") != null) {
                event.manager.channel().pipeline().remove("barrier_timer");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets state even if handler removal failed, so no countdown carries over into the next
        // server.
        stopTimer();
        inP3 = false;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

        // Each confirm-transaction packet counts as one server tick, on the client thread in the
        // order the packets came. At 0 the count wraps to 60, so the timer cycles until stopped.
        if (msg instanceof S32PacketConfirmTransaction) {
            packetSinceTick = true;
            Minecraft.func_71410_x().func_152344_a(() -> {
                if (!isTimerActive) return;
                barrierTicks--;
                if (barrierTicks <= 0) {
                    barrierTicks = STARTING_TICKS;
                }
            });
        }

        // Forwards every message; without this, packets would never reach packet_handler.
        ctx.fireChannelRead(msg);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Counts once per client tick, on START only, unless a packet counted this tick already.
        if (event.phase != TickEvent.Phase.START) return;
        // A packet already counted since the last START tick, so this tick is skipped to avoid
        // counting twice. The flag is cleared for the next tick.
        if (packetSinceTick) {
            packetSinceTick = false;
            return;
        }
        if (!isTimerActive || barrierTicks <= 0) return;

        Minecraft mc = Minecraft.func_71410_x();
        // No player or world, for example while a world is loading, so the tick is not counted.
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        barrierTicks--;
        // Wraps like the packet path. For example, 1 goes to 0 and is reset to 60.
        if (barrierTicks <= 0) {
            barrierTicks = STARTING_TICKS;
        }
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Text event) {
        if (!lanvelinClient.getConfig().isBarrierTimerEnabled()) return;

        if (!isTimerActive) return;

        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc);

        // Falls back to the centre of the scaled screen when no position is saved. getX and getY
        // use the same defaults.
        int x = lanvelinClient.getConfig().getInt("barrierTimer.x",
                sr.func_78326_a() / 2);
        int y = lanvelinClient.getConfig().getInt("barrierTimer.y",
                sr.func_78328_b() / 2);

        // For example, 45 ticks is 2.25 s and shows green, 37 ticks is 1.85 s and shows yellow,
        // and 19 ticks is 0.95 s and shows red.
        double seconds = barrierTicks / 20.0;
        String timeText = String.format("%.2fs", seconds);

        String color;
        if (seconds >= 2.0) {
            color = "§a";
        } else if (seconds >= 1.0) {
            color = "§e";
        } else {
            color = "§c";
        }

        String displayText = color + timeText;

        // Width is measured on the text without the colour prefix, so x is the horizontal centre
        // of the visible digits.
        int textWidth = mc.field_71466_p.func_78256_a(timeText);
        mc.field_71466_p.func_175063_a(displayText, x - textWidth / 2, y, 0xFFFFFF);
    }

    /**
     * Writes both coordinates and saves the config right away.
     */
    public void setPosition(int x, int y) {
        lanvelinClient.getConfig().set("barrierTimer.x", x);
        lanvelinClient.getConfig().set("barrierTimer.y", y);
        lanvelinClient.getConfig().save();
    }

    public int getX() {
        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc);
        return lanvelinClient.getConfig().getInt("barrierTimer.x", sr.func_78326_a() / 2);
    }

    public int getY() {
        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc);
        return lanvelinClient.getConfig().getInt("barrierTimer.y", sr.func_78328_b() / 2);
    }

    /**
     * Measures the fixed starting text "3.00s" rather than the current value, so the reported box
     * does not change size as the count runs.
     */
    public int getWidth() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71466_p.func_78256_a("3.00s");
    }

    public int getHeight() {
        return Minecraft.func_71410_x().field_71466_p.field_78288_b;
    }
}

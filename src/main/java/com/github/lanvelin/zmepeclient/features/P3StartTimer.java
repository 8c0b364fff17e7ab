/*
 * Runs a countdown of fixed length that starts when one exact boss chat line arrives, plays a
 * sound when it reaches zero, and draws the remaining seconds and a shrinking bar on the text
 * overlay while it runs. The constructor registers the object on the Forge event bus and as a
 * ChatUtils listener. From then on, chat starts the count, client ticks lower it, overlay
 * rendering reads it, and disconnect clears it. ticksRemaining is the only state these handlers
 * share.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

public class P3StartTimer extends ChannelInboundHandlerAdapter {
    /**
     * At 20 ticks per second, 104 ticks shows as 5.20 seconds.
     */
    private static final int STARTING_TICKS = 104;
    /**
     * A value of zero or below means idle, and every handler returns early in that case.
     */
    private int ticksRemaining = 0;
    private static P3StartTimer instance;

    public P3StartTimer() {
        instance = this;
        MinecraftForge.EVENT_BUS.register(this);

        ChatUtils.registerListener(this::onChatMessage);
    }

    public static P3StartTimer getInstance() {
        return instance;
    }

    // Passes every packet through unchanged
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        ctx.fireChannelRead(msg);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Client tick events arrive in two phases, so checking the phase keeps it to one decrement
        // per tick.
        if (event.phase != TickEvent.Phase.START) return;

        if (ticksRemaining <= 0) return;

        Minecraft mc = Minecraft.func_71410_x();
        // While either field is null the countdown pauses instead of running down.
        if (mc.field_71439_g == null || mc.field_71441_e == null) {
            return;
        }

        ticksRemaining--;

        // The sound plays only on the tick that lands exactly on zero. With the option off, the
        // count still runs, just silently.
        if (ticksRemaining == 0 && lanvelinClient.getConfig().isP3TimerEnabled()) {
            mc.field_71439_g.func_85030_a("note.bass", 10f, 1.7f);
        }
    }

    private void onChatMessage(String rawMessage, String cleanMessage) {
        // The message must match exactly. A repeat restarts the count from 104, even in the middle
        // of a count.
        if (cleanMessage.equals("[BOSS] Storm: I should have known that I stood no chance.")) {
            ticksRemaining = STARTING_TICKS;
        }
    }

    @SubscribeEvent
    public void onWorldUnload(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // Clearing here keeps an unfinished count from carrying over to the next server.
        ticksRemaining = 0;
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Text event) {
        if (ticksRemaining <= 0) return;

        if(!lanvelinClient.getConfig().isP3TimerEnabled())
        return;

        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc);

        // Without a saved position, the text sits at the centre of the scaled screen, 15 pixels
        // lower.
        int posX = lanvelinClient.getConfig().getInt("p3Timer.x", sr.func_78326_a() / 2);
        int posY = lanvelinClient.getConfig().getInt("p3Timer.y", sr.func_78328_b() / 2 + 15);

        double remaining = ticksRemaining / 20.0;
        String timeColor = "§e";
        // Colour bands: above 80 ticks is red, below 30 is green, anything else is yellow. For
        // example, 104 shows red "5.20", 50 shows yellow "2.50" and 20 shows green "1.00".
        if (ticksRemaining > 80) timeColor = "§c";
        if (ticksRemaining < 30) timeColor = "§a";

        String timeText = String.format("%.2f", remaining);
        String displayText = timeColor + timeText;
        // Width is measured without the colour prefix so the centring matches the visible digits.
        int textWidth = mc.field_71466_p.func_78256_a(timeText);

        mc.field_71466_p.func_175063_a(displayText, posX - (textWidth / 2), posY, 0xFFFFFF);

        renderProgressBar(mc, posX, posY + 25);
    }

    private void renderProgressBar(Minecraft mc, int centerX, int centerY) {
        // Each bar character stands for two ticks. At 51 ticks remaining, ticksLeft is 25 and
        // ticksPassed is floor(53/2) = 26. At 104 the values are 52 and 0. The bar colour is green
        // below 18, gold below 36, and red otherwise.
        int ticksLeft = ticksRemaining / 2;
        int ticksPassed = (int) Math.floor((STARTING_TICKS - ticksRemaining) / 2.0);

        String color = "§c";
        if (ticksLeft < 18) color = "§a";
        else if (ticksLeft < 36) color = "§6";

        StringBuilder leftBar = new StringBuilder();
        for (int i = 0; i < ticksLeft; i++) leftBar.append("|");

        StringBuilder rightBar = new StringBuilder();
        for (int i = 0; i < ticksPassed; i++) rightBar.append("|");

        String barText = "§8[" + color + leftBar.toString() + "§7" + rightBar.toString() + "§8]";

        // Colour codes are stripped before measuring so the width counts only the visible
        // characters.
        int textWidth = mc.field_71466_p.func_78256_a(barText.replaceAll("§.", ""));
        mc.field_71466_p.func_175063_a(barText, centerX - (textWidth / 2), centerY, 0xFFFFFF);
    }
}

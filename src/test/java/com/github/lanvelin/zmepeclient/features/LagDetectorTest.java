/*
 * Drives the lag detector in real time. A connect event starts its grace period, then the helper
 * below ticks the client every 20 ms, feeding server packets or not, so the detector sees a
 * silence followed by a steady recovery. The one all-chat report it must send is read from
 * Game.sent() after the feature is switched off again.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.List;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.S32PacketConfirmTransaction;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

import org.junit.jupiter.api.Test;

/** Job A7: 1.5 s without a packet from the server, once 2 s of packets follow, is reported in all chat. */
class LagDetectorTest {

    @Test
    void theServerPausePostsTheLostTime() throws InterruptedException {
        lanvelinClient.getConfig().set("features.lagDetector.enabled", true);
        // A connection starts the detector's 2 s grace period.
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientConnectedToServerEvent(new NetworkManager()));
        // Cleared after the connect event so Game.sent() holds only what the ticking below
        // produces.
        Game.clear();
        // The grace period, then 1.5 s of silence; then packets again for the 2 s recovery.
        play(3500, 0);
        // 2300 ms leaves 300 ms over the 2 s recovery, and two packets before every tick mean no
        // tick in it passes without server traffic.
        play(2300, 2);
        lanvelinClient.getConfig().set("features.lagDetector.enabled", false);
        List<String> sent = Game.sent();
        assertEquals(1, sent.size(), sent.toString());
        // The tenths digit is left open because the pause is timed by the wall clock and the
        // sleeps drift.
        assertTrue(sent.get(0).matches("/ac \\[lanvelinClient\\] Lost 1.\\ds to server lag"), sent.get(0));
    }

    /** Client ticks 20 ms apart for the given time, each after the given number of packets from the server. */
    private static void play(long millis, int packets) throws InterruptedException {
        // Runs by the wall clock, not by tick count: 3500 ms at one pass per 20 ms sleep gives at
        // most 175 ticks, and fewer when a pass takes longer.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < packets; i++) {
                Game.mc().func_147114_u().func_147298_b().receive(new S32PacketConfirmTransaction(0, (short) 0, true));
            }
            Game.run("tick");
            Thread.sleep(20);
        }
    }
}

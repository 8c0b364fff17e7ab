/*
 * Checks that every new connection gets the barrier_timer and lag_detector handlers in its
 * pipeline. It also checks the barrier countdown. Goldor's line starts it at 3.00 s, it drops one
 * step per tick whether or not a transaction packet comes with that tick, and the core line stops
 * it.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.S32PacketConfirmTransaction;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

import org.junit.jupiter.api.Test;

/** Jobs H2, A7, H9: the barrier timer and lag detector handlers join every connection, not only the first. */
class BarrierTimerTest {

    @Test
    void aSecondConnectionGetsBothHandlers() {
        Game.mc();
        // A second NetworkManager, posted as connected after the game's own, must get its own pair
        // of handlers.
        NetworkManager second = new NetworkManager();
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientConnectedToServerEvent(second));
        assertNotNull(second.channel().pipeline().get("barrier_timer"));
        assertNotNull(second.channel().pipeline().get("lag_detector"));
    }

    /** Job H2: Goldor's line starts 3.00 s, counted down once a tick (by its transaction when one comes, else by the client tick), until the core opens. */
    @Test
    void goldorStartsTheCountdownAndTheCoreStopsIt() {
        lanvelinClient.getConfig().set("features.barrierTimer.enabled", true);
        try {
            Game.run("chat &4[BOSS] Goldor&r&c: Who dares trespass into my domain?");
            assertTrue(Game.render().contains(" §a3.00s"), "started");
            Game.run("tick 20");
            // Twenty ticks with no transaction each count 0.05 s: 3.00 - 20 x 0.05 = 2.00.
            assertTrue(Game.render().contains(" §a2.00s"), "counted 20 client ticks");
            for (int i = 0; i < 20; i++) {
                // Each tick here also gets one transaction packet. If the packet and the tick both
                // counted, 20 passes would take 2.00 s off instead of 1.00.
                Game.mc().func_147114_u().func_147298_b().receive(new S32PacketConfirmTransaction(0, (short) -1, false));
                Game.run("tick");
            }
            // The colour code in front changes from §a to §e by the time 1.00s is left.
            assertTrue(Game.render().contains(" §e1.00s"), "counted 20 ticks with their transactions once");
            Game.run("chat The Core entrance is opening!");
            assertFalse(Game.render().contains("1.00s"), "stopped");
        } finally {
            // The timer is switched off in finally, so later tests see it disabled.
            lanvelinClient.getConfig().set("features.barrierTimer.enabled", false);
        }
    }
}

package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.github.lanvelin.zmepeclient.Game;

import net.minecraft.network.NetworkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

import org.junit.jupiter.api.Test;

/** Jobs H2, A7, H9: the barrier timer and lag detector handlers join every connection, not only the first. */
class BarrierTimerTest {

    @Test
    void aSecondConnectionGetsBothHandlers() {
        Game.mc();
        NetworkManager second = new NetworkManager();
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientConnectedToServerEvent(second));
        assertNotNull(second.channel().pipeline().get("barrier_timer"));
        assertNotNull(second.channel().pipeline().get("lag_detector"));
    }
}

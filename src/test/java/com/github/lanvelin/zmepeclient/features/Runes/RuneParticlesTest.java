/*
 * Swaps the client's world for a WorldClient whose particle method only records calls, switches
 * runes on and rebuilds them, then ticks until the expected particles show up. The first test
 * posts a bat's death and sorts each particle by whether it came from the client thread. The
 * second records the x speed of ice particles once the sidebar names Jerry's Workshop. Each test
 * restores the world, the on-ground flag and the switches, and rebuilds the runes again so none
 * keep running.
 */
package com.github.lanvelin.zmepeclient.features.Runes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.util.EnumParticleTypes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;

/** Job A19: the searing and meow runes spawn their particles on the client thread, not their timer threads. */
class RuneParticlesTest {

    @Test
    void searingAndMeowParticlesSpawnOnTheClientThread() {
        Minecraft mc = Game.mc();
        ConfigManager config = lanvelinClient.getConfig();
        // Concurrent sets, because rune timer threads may add to them while the await loop reads
        // them.
        Set<EnumParticleTypes> onClientThread = ConcurrentHashMap.newKeySet();
        Set<String> elsewhere = ConcurrentHashMap.newKeySet();
        WorldClient world = mc.field_71441_e;
        mc.field_71441_e = new WorldClient() {
            @Override
            public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double dx, double dy, double dz, int... params) {
                // Sorts each call by whether it runs on the client thread, naming any other thread
                // so the failure message shows where the call came from.
                if (mc.func_152345_ab()) {
                    onClientThread.add(type);
                } else {
                    elsewhere.add(type + " from " + Thread.currentThread().getName());
                }
            }
        };
        boolean onGround = mc.field_71439_g.field_70122_E;
        // The player is held on the ground for the test; the old value is restored in finally.
        mc.field_71439_g.field_70122_E = true;
        config.set("features.runes.enabled", true);
        config.set("features.runes.grandSearing.enabled", true);
        config.set("features.runes.meowMusic.enabled", true);
        // Rebuilding picks up the switches just set; the finally block rebuilds again after
        // turning them off.
        lanvelinClient.getRuneManager().reinitializeRunes();
        try {
            // The bat is built in the recording world, and its death is posted straight to the
            // event bus.
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(new EntityBat(mc.field_71441_e)));
            Game.await(() -> {
                Game.run("tick");
                // && binds before ||: the wait ends when both FLAME and NOTE have come on the
                // client thread, or as soon as any particle comes from elsewhere, so a failure
                // ends the wait and is reported below.
                return onClientThread.contains(EnumParticleTypes.FLAME) && onClientThread.contains(EnumParticleTypes.NOTE) || !elsewhere.isEmpty();
            });
            assertTrue(elsewhere.isEmpty(), elsewhere.toString());
        } finally {
            config.set("features.runes.enabled", false);
            config.set("features.runes.grandSearing.enabled", false);
            config.set("features.runes.meowMusic.enabled", false);
            lanvelinClient.getRuneManager().reinitializeRunes();
            mc.field_71441_e = world;
            mc.field_71439_g.field_70122_E = onGround;
        }
    }

    /** The freezing rune's ice flies outward once the sidebar's place line is a Jerry place. */
    @Test
    void theFreezingRuneReadsItsPlaceFromTheSidebarLine() {
        Minecraft mc = Game.mc();
        ConfigManager config = lanvelinClient.getConfig();
        Set<Double> iceSpeeds = ConcurrentHashMap.newKeySet();
        WorldClient world = mc.field_71441_e;
        mc.field_71441_e = new WorldClient() {
            @Override
            public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double dx, double dy, double dz, int... params) {
                if (type == EnumParticleTypes.BLOCK_CRACK) {
                    // Only the x speed of block-crack particles is kept, and the wait ends once
                    // one of them is exactly 1.0.
                    iceSpeeds.add(dx);
                }
            }
        };
        boolean onGround = mc.field_71439_g.field_70122_E;
        mc.field_71439_g.field_70122_E = true;
        Game.run("sidebar SKYBLOCK|&7\u23e3 &bJerry's Workshop");
        config.set("features.runes.enabled", true);
        config.set("features.runes.grandFreezing.enabled", true);
        lanvelinClient.getRuneManager().reinitializeRunes();
        try {
            Game.await(() -> {
                Game.run("tick");
                return iceSpeeds.contains(1.0);
            });
        } finally {
            config.set("features.runes.enabled", false);
            config.set("features.runes.grandFreezing.enabled", false);
            lanvelinClient.getRuneManager().reinitializeRunes();
            mc.field_71441_e = world;
            mc.field_71439_g.field_70122_E = onGround;
        }
    }
}

/*
 * Moves the player to known coordinates, sets a Crimson Isle sidebar and sends a sea creature's
 * rumble line. It then checks for one all-chat message with the coordinates cut to whole numbers.
 * Position, flag and sidebar are restored before the assertion, so a failure leaves them as they
 * were.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Collections;

import net.minecraft.client.entity.EntityPlayerSP;

import org.junit.jupiter.api.Test;

/** Job A6: a sea creature's spawn line on the Crimson Isle posts the player's coordinates in all chat. */
class FishStuffTest {

    @Test
    void jawbusOnTheCrimsonIslePostsTheCoordinates() {
        ConfigManager config = lanvelinClient.getConfig();
        EntityPlayerSP player = Game.mc().field_71439_g;
        double x = player.field_70165_t;
        double y = player.field_70163_u;
        double z = player.field_70161_v;
        config.set("features.jawbusAlert.enabled", true);
        // Scarleton, after the marker, puts the player on the Crimson Isle, which the alert needs.
        Game.run("sidebar SKYBLOCK|\u23e3 Scarleton");
        // Cleared so the sent list holds only the alert.
        Game.clear();
        // The expected x 12 and z 40 show the values are cut, not rounded: 40.9 would round to 41.
        player.func_70107_b(12.5, 70, 40.9);
        Game.run("chat &c&lYou hear a massive rumble as Thunder emerges.");
        player.func_70107_b(x, y, z);
        config.set("features.jawbusAlert.enabled", false);
        Game.run("sidebar SKYBLOCK");
        assertEquals(Collections.singletonList("/ac x: 12, y: 70, z: 40 | [lanvelinClient] Thunder Spawned!"), Game.sent());
    }
}

/*
 * Gives the player night vision and a gamma of 100, switches the disabler on in both the config
 * and the feature object, and runs one tick. It then checks that the effect is gone and gamma is
 * back to 1.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

import org.junit.jupiter.api.Test;

/** Job A17: switched on as the settings screen does, a tick takes night vision away and brings a fullbright gamma back to 1. */
class NVFBDisablerTest {

    @Test
    void nightVisionAndFullbrightGoWhileOn() {
        EntityPlayerSP player = Game.mc().field_71439_g;
        player.func_70690_d(new PotionEffect(Potion.field_76439_r.field_76415_H, 600));
        Game.mc().field_71474_y.field_74333_Y = 100.0F;
        lanvelinClient.getConfig().setDisableNightVisionEnabled(true);
        lanvelinClient.getDisableNightVision().setEnabled(true);
        Game.run("tick");
        // Read before switching off, so the value checked is the one left by the tick while the
        // feature was on.
        float gamma = Game.mc().field_71474_y.field_74333_Y;
        lanvelinClient.getConfig().setDisableNightVisionEnabled(false);
        lanvelinClient.getDisableNightVision().setEnabled(false);
        assertFalse(player.func_70644_a(Potion.field_76439_r));
        assertEquals(1.0F, gamma);
        // Restores a zero gamma for later tests.
        Game.mc().field_71474_y.field_74333_Y = 0.0F;
    }
}

/*
 * Posts a dragon-hit sound on the Forge bus, at the player's position and with the etherwarp's
 * pitch. It checks that the handler clears the event's result, which means Forge plays nothing for
 * that sound.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

/** Job A16: the etherwarp's dragon hit at the player, as the game posts it to play, is taken over by the ding. */
class EtherWarpDingTest {

    @Test
    void theEtherwarpSoundIsReplaced() {
        EntityPlayerSP player = Game.mc().field_71439_g;
        lanvelinClient.getConfig().set("features.etherWarpDing.enabled", true);
        // The server's sound packet carries the pitch in 63rds: 34 / 63 for the etherwarp.
        PositionedSoundRecord sound = new PositionedSoundRecord(new ResourceLocation("mob.enderdragon.hit"), 1.0F, 34 / 63.0F,
                (float) player.field_70165_t, (float) player.field_70163_u + 0.5F, (float) player.field_70161_v);
        PlaySoundEvent event = new PlaySoundEvent("mob.enderdragon.hit", sound);
        MinecraftForge.EVENT_BUS.post(event);
        // The feature is switched off before the assertion, so a failing check still leaves it off
        // for later tests.
        lanvelinClient.getConfig().set("features.etherWarpDing.enabled", false);
        assertNull(event.result);
    }
}

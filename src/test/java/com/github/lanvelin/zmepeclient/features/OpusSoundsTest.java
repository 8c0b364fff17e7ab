/*
 * Checks each feature's flag showing its sound decoded at start-up, then builds a meow rune
 * directly and calls its private decoder on death.opus and on the seven meow files. After each
 * load it collects the channel count the decoder leaves in the rune's audioFormat. The field
 * helper reads private fields by reflection.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.features.Runes.MeowMusicRune;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javax.sound.sampled.AudioFormat;

import org.junit.jupiter.api.Test;

/** The sounds on the classpath decode through the features' own Ogg Opus decoding. */
class OpusSoundsTest {

    @Test
    void everySoundResourceDecodes() throws Exception {
        // Called only to make sure the client is up before its features are read.
        Game.mc();
        // Decoded at start by the features that play them.
        assertEquals(true, field(lanvelinClient.getEtherWarpDing(), "audioLoaded"));
        assertEquals(true, field(lanvelinClient.getRagTimer(), "audioLoaded"));
        assertEquals(true, field(lanvelinClient.getPre4Tracker(), "audioLoaded"));
        assertEquals(true, field(lanvelinClient.getPre4Tracker(), "easterEggAudioLoaded"));
        // The runes are built only while their master switch is on: built here as RuneManager does.
        Object meow = new MeowMusicRune(lanvelinClient.getRuneManager());
        assertEquals(true, field(meow, "audioLoaded"));

        // death.opus is decoded only while a line plays it, so it goes through the rune's decoder.
        // The rune plays every meow in the last one's format: all need the same channel count.
        Method load = meow.getClass().getDeclaredMethod("loadOpusFile", String.class);
        load.setAccessible(true);
        assertTrue(((byte[]) load.invoke(meow, "/assets/zmepeclient/sounds/death.opus")).length > 0);
        Set<Integer> channels = new HashSet<Integer>();
        for (int i = 1; i <= 7; i++) {
            // Loads meow1 to meow7 in turn; each load overwrites audioFormat, so the channel count
            // is read right after it.
            load.invoke(meow, "/assets/zmepeclient/sounds/runes/meow" + i + ".opus");
            channels.add(((AudioFormat) field(meow, "audioFormat")).getChannels());
        }
        // One entry in the set means every meow file shares a channel count, for example all mono
        // or all stereo.
        assertEquals(1, channels.size());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the fields named here must be
        // declared there, not inherited.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}

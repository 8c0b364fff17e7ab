/*
 * Turns on the death sound and the death announcer and sends a death line for this player, waiting
 * until bytes reach the Speaker mixer. It then sends a death line for another player and checks
 * the single party message built from the template. Java Sound sees Speaker only while its counter
 * is not -1, so the test sets 0 to open it and -1 to close it.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

import org.junit.jupiter.api.Test;

/** Job A5: a death plays the death sound; another player's is announced in party chat with the set message. */
class FeaturesEveryoneUsesTest {

    @Test
    void deathsPlayTheSoundAndOthersAreAnnounced() {
        Game.clear();
        ConfigManager config = lanvelinClient.getConfig();
        String message = config.getDeathAnnouncerMessage();
        config.set("features.deathSound.enabled", true);
        config.set("features.deathAnnouncer.enabled", true);
        // ${name} is filled with the dead player's name, so Foo gives RIP Foo.
        config.set("features.deathAnnouncer.message", "RIP ${name}");
        Speaker.played.set(0);
        String me = Game.mc().field_71439_g.func_70005_c_();
        Game.run("chat &c \u2620 &7" + me + " was killed by Livid and became a ghost&7.");
        Game.await(() -> Speaker.played.get() > 0);
        Game.run("chat &c \u2620 &7Foo was killed by Livid and became a ghost&7.");
        // The player's own death plays the sound but sends nothing; only Foo's death is announced.
        assertEquals(Collections.singletonList("/pc RIP Foo"), Game.sent());
        // Setting -1 hides the mixer again from later tests.
        Speaker.played.set(-1);
        config.set("features.deathSound.enabled", false);
        config.set("features.deathAnnouncer.enabled", false);
        config.set("features.deathAnnouncer.message", message);
    }

    /**
     * A sound card for Java Sound (META-INF/services in src/test/resources) while played is not -1:
     * its lines count the bytes written to them.
     */
    public static class Speaker extends MixerProvider {

        /**
         * Holds the total bytes written to every line; -1 means no mixer is offered at all.
         */
        static final AtomicInteger played = new AtomicInteger(-1);
        /**
         * An anonymous subclass is needed because the Mixer.Info constructor is protected.
         */
        private static final Mixer.Info INFO = new Mixer.Info("Speaker", "test", "", "") {
        };

        @Override
        public Mixer.Info[] getMixerInfo() {
            // An empty array keeps Java Sound from choosing this device while played is -1.
            return played.get() < 0 ? new Mixer.Info[0] : new Mixer.Info[] {INFO};
        }

        @Override
        public Mixer getMixer(Mixer.Info info) {
            return proxy(Mixer.class);
        }

        /**
         * Builds a dynamic proxy for the given interface. Methods not named in the switch answer
         * false or -1 according to their return type, and null for anything else.
         */
        private static <T> T proxy(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(Speaker.class.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
                switch (method.getName()) {
                    case "getLine":
                        // The mixer hands out lines that are proxies too, so their writes reach
                        // the counter.
                        return proxy(SourceDataLine.class);
                    case "isLineSupported":
                        return true;
                    case "write":
                        // In write(byte[], offset, length) args[2] is the length. Returning it
                        // reports every byte as written.
                        played.addAndGet((Integer) args[2]);
                        return args[2];
                    default:
                        return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? -1 : null;
                }
            }));
        }
    }
}

/*
 * Listens to chat through ChatUtils and reacts to lines marked with ☠ and "became a ghost". It may
 * play a bundled Opus death sound and, for other players' deaths, send a party-chat announcement
 * built from a configurable template. Each action reads its settings from
 * lanvelinClient.getConfig() when it runs. Playback stays off the calling thread: playDeathSound
 * starts a loader thread, and playOpusSound decodes packets with Concentus and writes 16-bit PCM
 * to a javax.sound line on a second thread. The shared currentLine and playbackThread fields let
 * stopCurrentSound cut off an older sound before a new one starts.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

public class FeaturesEveryoneUses {
    private Minecraft mc = Minecraft.func_71410_x();
    /**
     * Static, so the cooldown is shared by every instance; starting at 0 means the first
     * announcement is never held back.
     */
    private static long lastDeathAnnounce = 0;
    /**
     * Announcements within this many milliseconds of the last sent one are dropped, not delayed;
     * e.g. one sent at t=1000 blocks another at t=1250 but lets one through at t=1300.
     */
    private static final long DEATH_ANNOUNCE_COOLDOWN = 300; // 300ms cooldown
    /**
     * Line of the sound now playing, or null; volatile because the playback thread clears it while
     * other threads read and replace it.
     */
    private volatile javax.sound.sampled.SourceDataLine currentLine;
    /**
     * Thread writing the current sound's PCM; stopCurrentSound interrupts it and waits briefly for
     * it to end.
     */
    private volatile Thread playbackThread;

    public FeaturesEveryoneUses() {
        ChatUtils.registerListener(this::onChatMessage);
    }

    /**
     * These setters and getters do nothing, or return defaults (disabled, volume 1.0), while
     * lanvelinClient.getConfig() returns null.
     */
    public void setEnabled(boolean enabled) {
        ConfigManager config = lanvelinClient.getConfig();
        if (config != null) {
            config.setDeathSoundEnabled(enabled);
        }
    }

    public void setDeathSoundVolume(float volume) {
        ConfigManager config = lanvelinClient.getConfig();
        if (config != null) {
            config.setDeathSoundVolume(volume);
        }

    }

    public boolean isDeathSoundEnabled() {
        ConfigManager config = lanvelinClient.getConfig();
        if (config != null) {
            return config.isDeathSoundEnabled();
        }
        return false;
    }

    public float getDeathSoundVolume() {
        ConfigManager config = lanvelinClient.getConfig();
        if (config != null) {
            return config.getDeathSoundVolume();
        }
        return 1.0f;
    }

    private void onChatMessage(String rawMessage, String cleanMessage) {
        // Without a local player there is no name to compare against and no way to send chat, so
        // the message is ignored, sound included.
        if (mc.field_71439_g == null)
            return;

        ConfigManager config = lanvelinClient.getConfig();
        if (config == null)
            return;

        // Check for death messages
        if (rawMessage.contains("☠") && rawMessage.contains("became a ghost")) {
            // The cheap contains checks run on the raw text, while the regex runs on the clean
            // text and captures one word of letters, digits or underscores after ☠. For "☠ Player1
            // was killed by Zombie and became a ghost", group 1 is "Player1"; names with other
            // characters don't match and trigger nothing.
            Matcher matcher = Pattern.compile("☠\\s+(\\w+)\\s+(?:was killed by|died)").matcher(cleanMessage);

            if (matcher.find()) {
                String name = matcher.group(1);

                // Play death sound effect
                if (config.isDeathSoundEnabled()) {
                    // The sound plays for any matched death, the local player's own included,
                    // because the self check comes after it.
                    playDeathSound();
                }

                // Don't announce your own death
                if (name.equals(mc.field_71439_g.func_70005_c_()))
                    return;
                if (!config.isDeathAnnouncerEnabled())
                    return;

                long currentTime = System.currentTimeMillis();
                if (currentTime - lastDeathAnnounce < DEATH_ANNOUNCE_COOLDOWN) {
                    return;
                }
                // Updated only when an announcement is actually sent, so dropped messages don't
                // extend the cooldown.
                lastDeathAnnounce = currentTime;

                String message = config.getDeathAnnouncerMessage();
                // An empty template falls back to the built-in text.
                if (message.isEmpty()) {
                    message = "[ZC] ${name} died lol ♿";
                }

                // Every ${name} occurrence is replaced; a template without the placeholder is sent
                // unchanged.
                message = message.replace("${name}", name);
                mc.field_71439_g.func_71165_d("/pc " + message);
            }
        }
    }

    private void playDeathSound() {
        // Stop any existing sound and start fresh (interrupts old, no overlapping)
        stopCurrentSound();

        // A missing resource or any exception on this thread simply means no sound is played.
        new Thread(() -> {
            try {
                InputStream resource = getClass().getResourceAsStream("/assets/zmepeclient/sounds/death.opus");
                if (resource == null)
                    return;
                playOpusSound(resource);
            } catch (Exception e) {
                // Silently ignore
            }
        }, "DeathSound-Player").start();
    }

    private void playOpusSound(InputStream stream) {
        try {
            // Parses the Ogg container and Opus headers from the resource stream; audio packets
            // are read later, one at a time, by the playback thread.
            org.gagravarr.ogg.OggFile oggFile = new org.gagravarr.ogg.OggFile(stream);
            org.gagravarr.opus.OpusFile opusFile = new org.gagravarr.opus.OpusFile(oggFile);

            org.gagravarr.opus.OpusInfo info = opusFile.getInfo();
            int sampleRate = 48000; // Opus always decodes at 48kHz
            // The header's channel count sets both the decoder and the line format, so interleaved
            // PCM matches the frame size of channels * 2 bytes.
            int channels = info.getNumChannels();

            // Create Java Opus decoder
            org.concentus.OpusDecoder decoder = new org.concentus.OpusDecoder(sampleRate, channels);

            // Signed 16-bit little-endian PCM at 48000 frames per second, matching the byte order
            // written in the conversion loop below.
            javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(
                    javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED,
                    sampleRate,
                    16,
                    channels,
                    channels * 2, // frame size in bytes
                    sampleRate,
                    false // little endian
            );

            javax.sound.sampled.DataLine.Info lineInfo = new javax.sound.sampled.DataLine.Info(
                    javax.sound.sampled.SourceDataLine.class, format);
            javax.sound.sampled.SourceDataLine line = (javax.sound.sampled.SourceDataLine) javax.sound.sampled.AudioSystem
                    .getLine(lineInfo);
            line.open(format);
            line.start();

            // Published before playback starts so that stopCurrentSound can stop it from another
            // thread. A sound published since playDeathSound stopped the old one is stopped here.
            synchronized (this) {
                // Besides the line, this also interrupts and joins the previous playbackThread,
                // which the field still refers to because the new thread is assigned only
                // afterwards.
                stopCurrentSound();
                currentLine = line;
            }

            // Apply volume
            applyVolume(line);

            // Play audio in background thread (so it doesn't block)
            playbackThread = new Thread(() -> {
                try {
                    org.gagravarr.opus.OpusAudioData audioData;
                    while ((audioData = opusFile.getNextAudioPacket()) != null) {
                        byte[] opusData = audioData.getData();

                        // Decode Opus to PCM
                        short[] pcm = new short[5760 * channels]; // Max frame size for Opus
                        // decode returns samples per channel. The buffer of 5760 shorts per
                        // channel is 120 ms at 48 kHz, the longest Opus frame, so a packet always
                        // fits; the final false asks for normal decoding, not forward error
                        // correction.
                        int samples = decoder.decode(opusData, 0, opusData.length, pcm, 0, pcm.length, false);

                        if (samples > 0) {
                            // Convert to bytes (16-bit PCM)
                            byte[] pcmBytes = new byte[samples * channels * 2];
                            // Interleaved samples are stored low byte first; e.g. a decoded 20000
                            // becomes 2000 (0x07D0), written as 0xD0 then 0x07.
                            for (int i = 0; i < samples * channels; i++) {
                                // Apply 10% volume (0.1 multiplier)
                                short sample = (short) (pcm[i] * 0.1);
                                pcmBytes[i * 2] = (byte) (sample & 0xFF);
                                pcmBytes[i * 2 + 1] = (byte) ((sample >> 8) & 0xFF);
                            }
                            // write blocks until the line's buffer has room, which paces this loop
                            // to playback speed.
                            line.write(pcmBytes, 0, pcmBytes.length);
                        }
                    }

                    // drain waits for buffered audio to play out before stop, so the tail of the
                    // sound is not cut off.
                    line.drain();
                    line.stop();
                } catch (Exception e) {
                    // Silently ignore playback errors (expected when interrupted)
                } finally {
                    // Cleared on every exit path, including errors, unless a newer sound holds it.
                    if (currentLine == line) {
                        currentLine = null;
                    }
                    // The line and both streams are released here however the loop ends.
                    line.close();
                    try {
                        opusFile.close();
                        stream.close();
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }, "DeathSound-Playback");

            playbackThread.start();
            // Don't wait - return immediately
        } catch (Exception e) {
            // Silently handle errors
            try {
                // If setup fails before the playback thread exists, no finally block owns the
                // stream, so it is closed here.
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void applyVolume(javax.sound.sampled.SourceDataLine line) {
        try {
            ConfigManager config = lanvelinClient.getConfig();
            float volume = (config != null) ? config.getDeathSoundVolume() : 1.0f;

            // Lines without a master gain control keep their default level, leaving only the fixed
            // 0.1 sample scaling.
            if (line.isControlSupported(javax.sound.sampled.FloatControl.Type.MASTER_GAIN)) {
                javax.sound.sampled.FloatControl gainControl = (javax.sound.sampled.FloatControl) line
                        .getControl(javax.sound.sampled.FloatControl.Type.MASTER_GAIN);
                // Converts the linear volume to decibels as 20 * log10(volume), with volume
                // floored at 0.01 (-40 dB); e.g. 0.5 gives about -6.02 dB and 1.0 gives 0 dB. The
                // result is then clamped to the control's range.
                float dB = (float) (Math.log(Math.max(volume, 0.01f)) / Math.log(10.0) * 20.0);
                gainControl.setValue(
                        Math.max(gainControl.getMinimum(), Math.min(dB, gainControl.getMaximum())));
            }
        } catch (Exception e) {
            // Ignore volume control errors
        }
    }

    /**
     * Stop the currently playing death sound (interrupts old sound)
     */
    private void stopCurrentSound() {
        // Stop current audio line
        javax.sound.sampled.SourceDataLine line = currentLine;
        // The field is read once into a local so the null check and the stop act on the same line
        // even if another thread changes it.
        if (line != null) {
            currentLine = null;
            try {
                line.stop();
                line.close();
            } catch (Exception e) {
                // Ignore
            }
        }

        // Interrupt playback thread
        Thread thread = playbackThread;
        if (thread != null && thread.isAlive()) {
            try {
                thread.interrupt();
                // join waits at most 500 ms for the old thread's cleanup, so this call can hold
                // its caller that long.
                thread.join(500); // Wait up to 500ms for thread to finish
            } catch (Exception e) {
                // Ignore
            }
            playbackThread = null;
        }
    }
}

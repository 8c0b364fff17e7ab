/*
 * Plays cat meow sounds and note particles near the player when a living entity dies close by. The
 * constructor decodes seven bundled Opus clips into raw 16-bit PCM once, ahead of time. The death
 * handler then checks the settings read through RuneManager and filters the entity before anything
 * runs. Matching deaths schedule work on one shared Timer: two sound picks and ten particle
 * bursts. Each sound plays on its own short-lived thread. Particle spawning is handed from the
 * Timer thread to func_152344_a.
 */
package com.github.lanvelin.zmepeclient.features.Runes;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.concentus.OpusDecoder;
import org.gagravarr.ogg.OggFile;
import org.gagravarr.opus.OpusAudioData;
import org.gagravarr.opus.OpusFile;
import org.gagravarr.opus.OpusInfo;

public class MeowMusicRune {
    private final RuneManager runeManager;
    private final Random random = new Random();
    /**
     * One Timer thread runs both the meow-selection tasks and the particle tasks in order. Once
     * cleanup cancels it, any later schedule call throws IllegalStateException.
     */
    private final Timer timer = new Timer();

    private byte[] meow1AudioData;
    private byte[] meow2AudioData;
    private byte[] meow3AudioData;
    private byte[] meow4AudioData;
    private byte[] meow5AudioData;
    private byte[] meow6AudioData;
    private byte[] meow7AudioData;
    /**
     * Written by every loadOpusFile call, so the format of the last clip decoded is the one used
     * to play all seven.
     */
    private javax.sound.sampled.AudioFormat audioFormat;

    /**
     * Read by playSFX, which does nothing while this is false.
     */
    private boolean audioLoaded = false;

    public MeowMusicRune(RuneManager runeManager) {
        this.runeManager = runeManager;
        loadAudio();
    }

    /**
     * The seven clips load in order. A failure on any of them leaves audioLoaded false, even
     * though the arrays decoded before it stay filled.
     */
    private void loadAudio() {
        try {
            meow1AudioData = loadOpusFile("/assets/zmepeclient/sounds/runes/meow1.opus");
            meow2AudioData = loadOpusFile("/assets/zmepeclient/sounds/runes/meow2.opus");
            meow3AudioData = loadOpusFile("/assets/zmepeclient/sounds/runes/meow3.opus");
            meow4AudioData = loadOpusFile("/assets/zmepeclient/sounds/runes/meow4.opus");
            meow5AudioData = loadOpusFile("/assets/zmepeclient/sounds/runes/meow5.opus");
            meow6AudioData = loadOpusFile("/assets/zmepeclient/sounds/runes/meow6.opus");
            meow7AudioData = loadOpusFile("/assets/zmepeclient/sounds/runes/meow7.opus");

            audioLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            audioLoaded = false;
        }
    }

    private byte[] loadOpusFile(String path) throws Exception {
        // Open the Opus resource (OGG container)
        java.io.InputStream is = getClass().getResourceAsStream(path);
        // Fallback lookup through the class loader, which takes paths without the leading slash;
        // for example "/assets/x.opus" becomes "assets/x.opus".
        if (is == null) {
            is = getClass().getClassLoader().getResourceAsStream(path.substring(1));
        }
        if (is == null) {
            throw new Exception("Could not find audio file: " + path);
        }

        OggFile oggFile = new OggFile(is);
        OpusFile opusFile = new OpusFile(oggFile);

        // Get the Opus info to initialize decoder
        OpusInfo info = opusFile.getInfo();

        // Initialize Concentus decoder (48kHz, channel count from the file)
        int sampleRate = 48000;
        int channels = info.getNumChannels();
        OpusDecoder decoder = new OpusDecoder(sampleRate, channels);

        // Create a byte buffer to hold the decoded PCM
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        // Read and decode all audio packets
        OpusAudioData opusAudioData;
        while ((opusAudioData = opusFile.getNextAudioPacket()) != null) {
            byte[] opusData = opusAudioData.getData();

            // Allocate PCM buffer (max frame size for Opus is 5760 samples per channel)
            short[] pcm = new short[5760 * channels];

            // Decode Opus packet to PCM
            int decodedSamples = decoder.decode(opusData, 0, opusData.length, pcm, 0, pcm.length, false);

            // decode returns samples per channel, so the loop below multiplies by channels to
            // cover the interleaved shorts; packets yielding zero samples add nothing.
            if (decodedSamples > 0) {
                // Convert shorts to bytes (16-bit PCM, little-endian)
                for (int i = 0; i < decodedSamples * channels; i++) {
                    // Low byte first: the sample 0x1234 is written as 0x34 then 0x12, matching the
                    // little-endian format built below.
                    buffer.write((byte) (pcm[i] & 0xFF));
                    buffer.write((byte) ((pcm[i] >> 8) & 0xFF));
                }
            }
        }

        // Set audio format for playback
        audioFormat = new javax.sound.sampled.AudioFormat(
                javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED,
                sampleRate,
                16, // bits per sample
                channels,
                channels * 2, // frame size
                sampleRate,
                false // little endian
        );

        // Closing comes after decoding, so an exception mid-decode skips it and reaches
        // loadAudio's catch.
        opusFile.close();

        return buffer.toByteArray();
    }

    /**
     * Fires only while RuneManager has registered this instance on the Forge event bus.
     */
    @SubscribeEvent
    public void onEntityDeath(LivingDeathEvent event) {
        if (!runeManager.isMeowMusicEnabled()) {
            return;
        }

        if (event.entity == null) {
            return;
        }

        EntityLivingBase entity = event.entityLiving;
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;

        if (player == null) {
            return;
        }

        // Check if the entity is within the configured radius
        if (entity.func_70032_d(player) > runeManager.getRunesRadius()) {
            return;
        }

        // Armor stands are excluded even inside the radius.
        if (entity instanceof EntityArmorStand) {
            return;
        }

        // Play sound and particles
        playSFX();
        playParticles(entity);
    }

    private void playSFX() {
        if (!audioLoaded) {
            return;
        }

        // Play 2 meows with slight delay between them
        for (int i = 0; i < 2; i++) {
            // Gives delays of 0 ms and 120 ms.
            final int delay = i * 120;

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each of the two tasks picks on its own, so both may play the same clip.
                    int randomIndex = random.nextInt(7);

                    byte[] selectedAudio;
                    switch (randomIndex) {
                        case 0:
                            selectedAudio = meow1AudioData;
                            break;
                        case 1:
                            selectedAudio = meow2AudioData;
                            break;
                        case 2:
                            selectedAudio = meow3AudioData;
                            break;
                        case 3:
                            selectedAudio = meow4AudioData;
                            break;
                        case 4:
                            selectedAudio = meow5AudioData;
                            break;
                        case 5:
                            selectedAudio = meow6AudioData;
                            break;
                        case 6:
                            selectedAudio = meow7AudioData;
                            break;
                        default:
                            selectedAudio = meow1AudioData;
                            break;
                    }

                    if (selectedAudio != null) {
                        playSound(selectedAudio);
                    }
                }
            }, delay);
        }
    }

    private void playSound(byte[] data) {
        if (data == null || audioFormat == null) {
            return;
        }

        // A new thread per clip keeps the blocking write and drain off the shared Timer thread.
        // Because of this, the second meow starts 120 ms in and overlaps the first.
        new Thread(() -> {
            try {
                javax.sound.sampled.DataLine.Info info = new javax.sound.sampled.DataLine.Info(
                        javax.sound.sampled.SourceDataLine.class, audioFormat);
                javax.sound.sampled.SourceDataLine line = (javax.sound.sampled.SourceDataLine) javax.sound.sampled.AudioSystem
                        .getLine(info);

                line.open(audioFormat);

                // Set volume from the rune config (0.5 maps to unity gain)
                float volumeSetting = runeManager.getRunesVolume();
                // The setting is scaled so 0.5 becomes a factor of 1.0. For example, a setting of
                // 0.25 gives 0.5.
                float volume = volumeSetting / 0.5f; // Map 0.5 -> 1.0, 1.0 -> 2.0
                try {
                    javax.sound.sampled.FloatControl volumeControl = (javax.sound.sampled.FloatControl) line
                            .getControl(javax.sound.sampled.FloatControl.Type.MASTER_GAIN);
                    // Amplitude becomes decibels: 1.0 gives 0 dB, 2.0 about +6.02 dB, and 0 is
                    // floored at 0.0001, giving -80 dB before the clamp.
                    float dB = (float) (Math.log10(Math.max(0.0001, volume)) * 20.0);
                    // Clamp to control limits
                    dB = Math.max(volumeControl.getMinimum(), Math.min(dB, volumeControl.getMaximum()));
                    volumeControl.setValue(dB);
                } catch (Exception e) {
                    // Volume control not available, play at default volume
                }

                line.start();
                line.write(data, 0, data.length);
                // Blocks until the buffered audio has played, so stop and close do not cut the
                // clip short.
                line.drain();
                line.stop();
                line.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void playParticles(EntityLivingBase entity) {
        final double x = entity.field_70165_t;
        final double y = entity.field_70163_u;
        final double z = entity.field_70161_v;

        // Spawn up to 10 note particles at random spots over about 0.3 seconds
        for (int i = 0; i < 10; i++) {
            // Delays run 0, 30 ... 270 ms. The coordinates were captured beforehand, so a later
            // movement of the dead entity does not shift them.
            final int delay = i * 30;

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Randomly skip a particle 1/3 of the time (keep 2/3)
                        if (random.nextDouble() <= 0.66) {
                            Minecraft mc = Minecraft.func_71410_x();
                            if (mc.field_71441_e != null) {
                                // Offsets fall in [0, 0.4) on x and z and [0.1, 1.8) above the
                                // captured y.
                                mc.func_152344_a(() -> mc.field_71441_e.func_175688_a(
                                        EnumParticleTypes.NOTE,
                                        x + random.nextDouble() * 0.4,
                                        y + 0.1 + random.nextDouble() * 1.7,
                                        z + random.nextDouble() * 0.4,
                                        0.0D,
                                        0.0D,
                                        0.0D));
                            }
                        }
                    } catch (Exception e) {
                        ErrorMessages.sendError("UNEXPECTED", runeManager.getConfig());
                    }
                }
            }, delay);
        }
    }

    /**
     * Drops pending sound and particle tasks. Sound threads already playing finish their clip.
     */
    public void cleanup() {
        timer.cancel();
    }
}

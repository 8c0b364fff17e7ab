/*
 * Replaces one game sound with a custom clip. The constructor decodes an Opus resource into 16-bit
 * little-endian PCM once. onSoundPlay then watches played sounds and, for "mob.enderdragon.hit"
 * near pitch 0.5397 close to the player, drops the game sound and plays the clip. Each play runs
 * on a new thread that resamples to the configured pitch, opens its own line, applies the
 * configured volume and waits for the clip to drain. audioLoaded gates all of this, so a missing
 * or undecodable resource leaves the feature doing nothing.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class EtherWarpDing {

    private static final float PITCH_TARGET = 0.5397f;
    private static final float PITCH_TOLERANCE = 0.05f;
    private static final double MAX_DISTANCE_SQ = 1.0;

    private byte[] audioData;
    private javax.sound.sampled.AudioFormat audioFormat;
    private boolean audioLoaded = false;

    public EtherWarpDing() {
        loadAudio();
    }

    private void loadAudio() {
        try {
            java.io.InputStream is = getClass().getResourceAsStream("/assets/zmepeclient/sounds/pling.opus");
            // The lookup is tried relative to the class and then through its class loader without
            // the leading slash; if both miss, audioLoaded stays false.
            if (is == null) {
                is = getClass().getClassLoader().getResourceAsStream("assets/zmepeclient/sounds/pling.opus");
            }

            if (is == null) {
                return;
            }

            org.gagravarr.ogg.OggFile oggFile = new org.gagravarr.ogg.OggFile(is);
            org.gagravarr.opus.OpusFile opusFile = new org.gagravarr.opus.OpusFile(oggFile);
            org.gagravarr.opus.OpusInfo info = opusFile.getInfo();

            // The decoder and the output format both use 48000 Hz, so playback speed does not
            // depend on a rate stored in the file; only the channel count is read from it.
            int sampleRate = 48000;
            int channels = info.getNumChannels();

            org.concentus.OpusDecoder decoder = new org.concentus.OpusDecoder(sampleRate, channels);

            java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
            org.gagravarr.opus.OpusAudioData opusAudioData;

            while ((opusAudioData = opusFile.getNextAudioPacket()) != null) {
                byte[] opusData = opusAudioData.getData();
                short[] pcm = new short[5760 * channels];

                int decodedSamples = decoder.decode(opusData, 0, opusData.length, pcm, 0, pcm.length, false);

                if (decodedSamples > 0) {
                    // The loop treats decodedSamples as a count per channel and writes
                    // decodedSamples * channels interleaved values, each low byte first. For
                    // example, -2 (0xFFFE) is written as 0xFE, then 0xFF.
                    for (int i = 0; i < decodedSamples * channels; i++) {
                        // Write as little endian 16-bit PCM
                        buffer.write((byte) (pcm[i] & 0xFF));
                        buffer.write((byte) ((pcm[i] >> 8) & 0xFF));
                    }
                }
            }

            audioData = buffer.toByteArray();
            // Frame size is channels * 2 bytes and frame rate equals the sample rate, matching the
            // interleaved little-endian bytes written above.
            audioFormat = new javax.sound.sampled.AudioFormat(
                    javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED,
                    sampleRate,
                    16,
                    channels,
                    channels * 2,
                    sampleRate,
                    false
            );

            opusFile.close();
            audioLoaded = true;

        } catch (Exception e) {
            e.printStackTrace();
            audioLoaded = false;
        }
    }

    @SubscribeEvent
    public void onSoundPlay(PlaySoundEvent event) {
        if (event.sound == null) return;

        if (!lanvelinClient.getConfig().isEtherWarpDingEnabled()) return;

        if (!audioLoaded) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;

        String soundName = event.sound.func_147650_b().toString();
        float pitch = event.sound.func_147655_f();

        // A sound passes when the absolute value of pitch - 0.5397 is below 0.05, that is, for
        // pitch between about 0.4897 and 0.5897; 0.55 passes and 0.6 does not.
        if (soundName.contains("mob.enderdragon.hit") &&
                Math.abs(pitch - PITCH_TARGET) < PITCH_TOLERANCE) {

            double distSq = mc.field_71439_g.func_70092_e(
                    event.sound.func_147649_g(),
                    event.sound.func_147654_h(),
                    event.sound.func_147651_i()
            );

            // The value func_70092_e gives for the sound's coordinates must be at most 1.0;
            // matching sounds farther off play normally.
            if (distSq <= MAX_DISTANCE_SQ) {
                // Cancel the vanilla sound
                event.result = null;
                playSound();
            }
        }
    }

    private byte[] changePitch(byte[] audioBytes, javax.sound.sampled.AudioFormat format, float pitchFactor) {
        try {
            int channels = format.getChannels();
            int bytesPerSample = format.getSampleSizeInBits() / 8;
            int numSamples = audioBytes.length / (channels * bytesPerSample);
            // A factor above 1 shortens the clip and raises its pitch, and one below 1 lengthens
            // and lowers it. For example, 48000 frames at factor 1.5 become 32000, and output
            // frame 1 reads source position 1.5, halfway between frames 1 and 2.
            int newNumSamples = (int)(numSamples / pitchFactor);

            byte[] output = new byte[newNumSamples * channels * bytesPerSample];

            for (int i = 0; i < newNumSamples; i++) {
                float sourceIndex = i * pitchFactor;
                int index1 = (int)sourceIndex;
                int index2 = Math.min(index1 + 1, numSamples - 1);
                float fraction = sourceIndex - index1;

                for (int ch = 0; ch < channels; ch++) {
                    int offset1 = (index1 * channels + ch) * bytesPerSample;
                    int offset2 = (index2 * channels + ch) * bytesPerSample;

                    // Each sample is rebuilt from two little-endian bytes, the high byte keeping
                    // its sign and the low byte masked, matching the 16-bit format built in
                    // loadAudio.
                    short sample1 = (short)((audioBytes[offset1 + 1] << 8) | (audioBytes[offset1] & 0xFF));
                    short sample2 = (short)((audioBytes[offset2 + 1] << 8) | (audioBytes[offset2] & 0xFF));

                    short interpolated = (short)(sample1 + (sample2 - sample1) * fraction);

                    int outOffset = (i * channels + ch) * bytesPerSample;
                    output[outOffset] = (byte)(interpolated & 0xFF);
                    output[outOffset + 1] = (byte)((interpolated >> 8) & 0xFF);
                }
            }

            return output;

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the unresampled clip is returned, so the ding still plays at its
            // recorded pitch.
            return audioBytes;
        }
    }

    private void playSound() {
        if (audioData == null || audioFormat == null) return;

        new Thread(() -> {
            try {
                float pitchFactor = (float) lanvelinClient.getConfig().getDouble("features.etherWarpDing.pitch", 0.5);
                // The config value p maps to 0.25 + 1.5p: the default 0.5 gives 1.0, 0 gives 0.25
                // and 1 gives 1.75.
                pitchFactor = 0.25f + (pitchFactor * 1.5f);

                byte[] processedAudio = audioData;
                // Factors within 0.01 of 1.0 skip resampling and play the decoded bytes as they
                // are.
                if (Math.abs(pitchFactor - 1.0f) > 0.01f) {
                    processedAudio = changePitch(audioData, audioFormat, pitchFactor);
                }

                javax.sound.sampled.DataLine.Info info = new javax.sound.sampled.DataLine.Info(
                        javax.sound.sampled.SourceDataLine.class,
                        audioFormat
                );

                javax.sound.sampled.SourceDataLine line = (javax.sound.sampled.SourceDataLine)
                        javax.sound.sampled.AudioSystem.getLine(info);

                line.open(audioFormat);

                // Set volume
                float volume = (float) lanvelinClient.getConfig().getDouble("features.etherWarpDing.volume", 1.0);
                try {
                    javax.sound.sampled.FloatControl volumeControl =
                            (javax.sound.sampled.FloatControl) line.getControl(javax.sound.sampled.FloatControl.Type.MASTER_GAIN);
                    // Linear volume becomes decibels as 20 * log10(v): 1.0 gives 0 dB and 0.5
                    // about -6.02 dB. v is floored at 0.0001 (-80 dB) so 0 never reaches log10(0),
                    // and the result is clamped to the control's range. Without a MASTER_GAIN
                    // control, the exception is ignored and the line's default gain applies.
                    float dB = (float) (Math.log10(Math.max(0.0001, volume)) * 20.0);
                    dB = Math.max(volumeControl.getMinimum(), Math.min(dB, volumeControl.getMaximum()));
                    volumeControl.setValue(dB);
                } catch (Exception e) {

                }

                line.start();
                // write and drain block until the clip has played, which is why this work runs on
                // its own thread.
                line.write(processedAudio, 0, processedAudio.length);
                line.drain();
                line.stop();
                line.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}

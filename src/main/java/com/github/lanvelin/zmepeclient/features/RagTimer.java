/*
 * Shows a timed alert during a boss fight, triggered by two boss chat lines in order: the first
 * arms a flag and the second fires the alert and disarms it. The alert fades in a large
 * configurable title over the hotbar overlay for two seconds and can play a short sound decoded at
 * startup. Volume is applied by scaling each 16-bit sample before the data is written to an audio
 * line on a separate thread. Configuration is read on each use, so changes take effect without
 * restarting.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.concentus.OpusDecoder;
import org.gagravarr.ogg.OggFile;
import org.gagravarr.opus.OpusAudioData;
import org.gagravarr.opus.OpusFile;
import org.gagravarr.opus.OpusInfo;
import org.lwjgl.opengl.GL11;

public class RagTimer implements ChatUtils.ChatMessageListener {

    /**
     * Static, so the armed state is shared across instances and persists until the firing line
     * arrives.
     */
    private static boolean isInP5 = false;

    private final ConfigManager config;

    private String displayText = "";
    private long displayTextStartTime = 0;
    private static final long TEXT_DISPLAY_DURATION = 2000;

    private byte[] audioData;
    private AudioFormat audioFormat;
    private boolean audioLoaded = false;

    public RagTimer() {
        this.config = lanvelinClient.getConfig();
        ChatUtils.registerListener(this);
        loadAudio();
    }

    private void loadAudio() {
        try {
            // A missing resource leaves audioLoaded false and playSound then returns at once.
            InputStream is = this.getClass().getResourceAsStream("/assets/zmepeclient/sounds/pling.opus");
            if (is == null) {
                is = this.getClass().getClassLoader().getResourceAsStream("assets/zmepeclient/sounds/pling.opus");
            }

            if (is == null) return;

            OggFile oggFile = new OggFile(is);
            OpusFile opusFile = new OpusFile(oggFile);
            OpusInfo info = opusFile.getInfo();

            int sampleRate = 48000; // Opus always uses 48kHz
            int channels = info.getNumChannels();

            OpusDecoder decoder = new OpusDecoder(sampleRate, channels);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            OpusAudioData opusAudioData;
            while ((opusAudioData = opusFile.getNextAudioPacket()) != null) {
                byte[] opusData = opusAudioData.getData();

                // Max frame size for Opus is 5760 * channels
                short[] pcm = new short[5760 * channels];
                int decodedSamples = decoder.decode(opusData, 0, opusData.length, pcm, 0, pcm.length, false);

                if (decodedSamples > 0) {
                    // Convert short array to bytes (little endian)
                    for (int i = 0; i < decodedSamples * channels; i++) {
                        buffer.write(pcm[i] & 0xFF);
                        buffer.write((pcm[i] >> 8) & 0xFF);
                    }
                }
            }

            audioData = buffer.toByteArray();
            audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, sampleRate, 16, channels, channels * 2, sampleRate, false);

            opusFile.close();
            audioLoaded = true;

        } catch (Exception e) {
            e.printStackTrace();
            audioLoaded = false;
        }
    }

    @Override
    public void onChatMessage(String rawMessage, String cleanMessage) {
        if (!isEnabled()) return;

        // Boss line that arms the alert
        if (cleanMessage.contains("[BOSS]") && cleanMessage.contains("You... again?")) {
            // Both checks run on the same message, so a single line containing both phrases would
            // arm and fire at once.
            isInP5 = true;
        }

        // Boss line that fires the alert once armed
        if (isInP5 && cleanMessage.contains("[BOSS]") && cleanMessage.contains("I no longer wish to fight")) {
            triggerAlert();
            // Disarming after firing means a repeated closing line cannot re-trigger until the
            // arming line appears again.
            isInP5 = false;
        }
    }

    public void triggerAlert() {
        // Get custom text from config
        String customText = config.getString("features.ragAxeAlert.text", "Rag");

        // Show text
        this.displayText = "§f" + customText;
        // Restarting the timestamp replaces any title still fading, so the two-second window
        // starts again.
        this.displayTextStartTime = System.currentTimeMillis();

        // Play sound if enabled
        if (config.getBoolean("features.ragAxeAlert.soundEnabled", true)) {
            playSound();
        }
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Disabling the feature also hides a title that is already showing.
        if (!isEnabled()) return;

        if (event.type == RenderGameOverlayEvent.ElementType.HOTBAR) {
            if (displayTextStartTime > 0) {
                long elapsed = System.currentTimeMillis() - displayTextStartTime;
                if (elapsed < TEXT_DISPLAY_DURATION && elapsed >= 0) {
                    renderBigText(elapsed);
                }
            }
        }
    }


    private void renderBigText(long elapsed) {
        // Fade rules match the other tracker: for example, at 250 ms alpha is 0.5 and at 1750 ms
        // it is (2000 - 1750) / 500 = 0.5, with the first and last 32 ms skipped.
        if (elapsed < 32) return;

        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc);

        int centerX = sr.func_78326_a() / 2;
        int centerY = sr.func_78328_b() / 2;

        float alpha = 1.0f;
        if (elapsed < 500) {
            alpha = elapsed / 500.0f;
        } else if (elapsed > 1500) {
            alpha = (TEXT_DISPLAY_DURATION - elapsed) / 500.0f;
        }

        if (alpha <= 0.0f || elapsed > TEXT_DISPLAY_DURATION - 32) return;

        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

        GlStateManager.func_179109_b(centerX, centerY, 0);
        GlStateManager.func_179152_a(3.0f, 3.0f, 3.0f);

        int textWidth = mc.field_71466_p.func_78256_a(displayText);
        // Alpha sits in the top byte over white; for example, 0.5 gives 127, which is 0x7FFFFFFF.
        int color = ((int)(alpha * 255) << 24) | 0xFFFFFF;
        mc.field_71466_p.func_78276_b(displayText, -textWidth / 2, -10, color);

        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    private void playSound() {
        if (!audioLoaded) return;

        // Runs off the render thread because drain blocks until playback finishes; the volume
        // setting is read here on each play.
        new Thread(() -> {
            try {
                // Get volume from config
                float volume = config.getFloat("features.ragAxeAlert.soundVolume", 0.5f);

                DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);
                SourceDataLine line = (SourceDataLine) AudioSystem.getLine(info);
                line.open(audioFormat);
                line.start();

                // Apply volume by scaling the audio data
                byte[] volumeAdjustedData = new byte[audioData.length];
                // Steps two bytes at a time over the 16-bit little-endian samples written by
                // loadAudio.
                for (int i = 0; i < audioData.length; i += 2) {
                    // Convert bytes to 16-bit sample (little endian)
                    short sample = (short) ((audioData[i + 1] & 0xFF) << 8 | (audioData[i] & 0xFF));

                    // Apply volume multiplier
                    sample = (short)(sample * volume);

                    // Convert back to bytes (little endian)
                    volumeAdjustedData[i] = (byte) (sample & 0xFF);
                    volumeAdjustedData[i + 1] = (byte) ((sample >> 8) & 0xFF);
                }

                line.write(volumeAdjustedData, 0, volumeAdjustedData.length);
                line.drain();
                line.stop();
                line.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public boolean isEnabled() {
        // Check if the feature is enabled in config - disabled by default
        return config.getBoolean("features.ragAxeAlert.enabled", false);
    }

    public void shutdown() {
        ChatUtils.unregisterListener(this);
    }

    /**
     * Feeds the same text as both raw and clean message, which lets boss lines be tested without
     * real chat.
     */
    public void simulateMessage(String message) {
        onChatMessage(message, message);
    }
}

/*
 * Follows a boss fight through chat lines, counting completed sections and checking whether a
 * device was completed within 12 seconds of the boss greeting. It reports the result in party
 * chat, plays a sound decoded at startup and fades in a large title on screen. Chat arrives
 * through onChatMessage, which starts tracking on the greeting and passes each parsed completion
 * line to handleTerminalCompletion. A 15-second reminder timer and the phase counter decide which
 * message is sent. The render, world and tick handlers are event subscribers that share the same
 * mutable fields, and test methods drive the same path while real chat is ignored.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.ScoreboardReader;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.concentus.OpusDecoder;
import org.gagravarr.ogg.OggFile;
import org.gagravarr.opus.OpusAudioData;
import org.gagravarr.opus.OpusFile;
import org.gagravarr.opus.OpusInfo;
import org.lwjgl.opengl.GL11;

public class Pre4Tracker implements ChatUtils.ChatMessageListener {

    /**
     * Groups are the player (1 to 16 word characters), the action, the kind of object, the
     * one-digit current count and a total of 7 or 8. For example, "Bob completed a terminal!
     * (7/7)" yields player "Bob", type "terminal", current 7 and total 7.
     */
    private static final Pattern TERMINAL_PATTERN = Pattern.compile("(\\w{1,16}) (activated|completed) a (lever|device|terminal)! \\((\\d)/(7|8)\\)");

    private final ConfigManager config;

    /**
     * Starts at 1 when tracking begins and rises by one for each full section (7/7 or 8/8), so the
     * final report fires after five such completions, when the value reaches 6.
     */
    private int goldorPhase = 0;
    /**
     * Set when tracking starts and cleared to 0 once the device counts, so a later device message
     * is measured against time zero and falls outside the 12-second window.
     */
    private long startPre4Time = 0;
    private boolean pre4Complete = false;
    private boolean inGoldor = false;
    /**
     * At most one reminder is live: startGoldorTracking cancels any earlier timer before replacing
     * it, and reset cancels and clears it.
     */
    private Timer reminderTimer = null;

    private byte[] audioData;
    private AudioFormat audioFormat;
    private boolean audioLoaded = false;

    // Easter egg audio (0.1% chance to play)
    private byte[] easterEggAudioData;
    private AudioFormat easterEggAudioFormat;
    private boolean easterEggAudioLoaded = false;

    private String displayText = "";
    /**
     * A value of 0 means there is no title to draw; the overlay handler checks this before
     * computing the elapsed time.
     */
    private long displayTextStartTime = 0;
    private static final long TEXT_DISPLAY_DURATION = 2000;

    private boolean testMode = false;
    private boolean testShouldComplete = false;

    /**
     * Written from the tick thread and read elsewhere, hence volatile; any failure while reading
     * the scoreboard leaves it false.
     */
    private volatile boolean inCatacombs = false;
    private int delayTicks = 0;
    private boolean shouldCheck = false;

    /**
     * Static, so the one-second debounce on world loads is shared by every instance.
     */
    private static long lastWorldLoadTime = 0;
    private static final long WORLD_LOAD_COOLDOWN = 1000;

    /**
     * Registers for chat and decodes both sounds eagerly, so playback later needs no file access;
     * shutdown undoes the registration.
     */
    public Pre4Tracker() {
        this.config = lanvelinClient.getConfig();
        ChatUtils.registerListener(this);
        loadAudio();
        loadEasterEggAudio();
    }

    private void loadAudio() {
        try {
            // Tries a class-relative absolute path first, then the class loader with no leading
            // slash; if both fail the method returns and audioLoaded stays false, so playSound
            // skips this clip.
            InputStream is = this.getClass().getResourceAsStream("/assets/zmepeclient/sounds/I4Done.opus");
            if (is == null) {
                is = this.getClass().getClassLoader().getResourceAsStream("assets/zmepeclient/sounds/I4Done.opus");
            }

            if (is == null) {
                return;
            }

            OggFile oggFile = new OggFile(is);
            OpusFile opusFile = new OpusFile(oggFile);
            OpusInfo info = opusFile.getInfo();

            // Opus decodes at 48 kHz whatever rate the stream was recorded at, so the output
            // format uses this fixed rate rather than a value read from the header.
            int sampleRate = 48000;
            int channels = info.getNumChannels();

            OpusDecoder decoder = new OpusDecoder(sampleRate, channels);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            OpusAudioData opusAudioData;
            while ((opusAudioData = opusFile.getNextAudioPacket()) != null) {
                byte[] opusData = opusAudioData.getData();

                // 5760 samples per channel is the largest Opus frame at 48 kHz (120 ms), so any
                // single packet fits in this buffer.
                short[] pcm = new short[5760 * channels];
                int decodedSamples = decoder.decode(opusData, 0, opusData.length, pcm, 0, pcm.length, false);

                if (decodedSamples > 0) {
                    // decode returns samples per channel, so interleaved values number
                    // decodedSamples * channels; each is written low byte first, for example -2
                    // (0xFFFE) becomes FE then FF.
                    for (int i = 0; i < decodedSamples * channels; i++) {
                        buffer.write(pcm[i] & 0xFF);
                        buffer.write((pcm[i] >> 8) & 0xFF);
                    }
                }
            }

            audioData = buffer.toByteArray();
            // Frame size is channels * 2 bytes for 16-bit samples, and bigEndian is false to match
            // the byte order written above.
            audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, sampleRate, 16, channels, channels * 2, sampleRate, false);

            opusFile.close();
            audioLoaded = true;

        } catch (Exception e) {
            e.printStackTrace();
            audioLoaded = false;
        }
    }

    private void loadEasterEggAudio() {
        try {
            InputStream is = this.getClass().getResourceAsStream("/assets/zmepeclient/sounds/easteregg.opus");
            if (is == null) {
                is = this.getClass().getClassLoader().getResourceAsStream("assets/zmepeclient/sounds/easteregg.opus");
            }

            if (is == null) {
                return;
            }

            OggFile oggFile = new OggFile(is);
            OpusFile opusFile = new OpusFile(oggFile);
            OpusInfo info = opusFile.getInfo();

            int sampleRate = 48000;
            int channels = info.getNumChannels();

            OpusDecoder decoder = new OpusDecoder(sampleRate, channels);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            OpusAudioData opusAudioData;
            while ((opusAudioData = opusFile.getNextAudioPacket()) != null) {
                byte[] opusData = opusAudioData.getData();

                short[] pcm = new short[5760 * channels];
                int decodedSamples = decoder.decode(opusData, 0, opusData.length, pcm, 0, pcm.length, false);

                if (decodedSamples > 0) {
                    for (int i = 0; i < decodedSamples * channels; i++) {
                        buffer.write(pcm[i] & 0xFF);
                        buffer.write((pcm[i] >> 8) & 0xFF);
                    }
                }
            }

            easterEggAudioData = buffer.toByteArray();
            easterEggAudioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, sampleRate, 16, channels, channels * 2, sampleRate, false);

            opusFile.close();
            easterEggAudioLoaded = true;

        } catch (Exception e) {
            e.printStackTrace();
            easterEggAudioLoaded = false;
        }
    }

    public boolean isEnabled() {
        return config.isPre4TrackerEnabled();
    }

    public void setTestMode(boolean enabled) {
        this.testMode = enabled;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public int getGoldorPhase() {
        return goldorPhase;
    }

    /**
     * Completing at 11000 ms keeps the synthetic device inside the 12000 ms window; the 1/1 count
     * marks the device as done without advancing the phase.
     */
    public void testStartGoldor(boolean shouldComplete) {
        this.testShouldComplete = shouldComplete;
        startGoldorTracking();

        if (shouldComplete) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (testMode && inGoldor) {
                        handleTerminalCompletion("TestPlayer", "device", 1, 1);
                    }
                    // Cancelling from inside the task ends this one-shot timer's thread.
                    timer.cancel();
                }
            }, 11000);
        }
    }

    /**
     * A 7/7 "terminal" completion advances the phase by one but never counts as the device, since
     * only the type "device" does.
     */
    public void testNextTerminal() {
        if (!testMode || !inGoldor) return;

        handleTerminalCompletion("TestPlayer", "terminal", 7, 7);
    }

    @Override
    public void onChatMessage(String rawMessage, String cleanMessage) {
        // In test mode real chat is ignored so it cannot disturb the synthetic sequence.
        if (testMode) return;
        if (!isEnabled()) return;

        if (cleanMessage.equals("[BOSS] Goldor: Who dares trespass into my domain?")) {
            startGoldorTracking();
        }

        Matcher matcher = TERMINAL_PATTERN.matcher(cleanMessage);
        // find() is used rather than matches(), so text before or after the completion phrase is
        // allowed.
        if (matcher.find()) {
            String player = matcher.group(1);
            String type = matcher.group(3);
            int current = Integer.parseInt(matcher.group(4));
            int total = Integer.parseInt(matcher.group(5));

            handleTerminalCompletion(player, type, current, total);
        }
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (event.type == RenderGameOverlayEvent.ElementType.HOTBAR) {
            if (displayTextStartTime > 0) {
                long elapsed = System.currentTimeMillis() - displayTextStartTime;
                // The elapsed >= 0 check drops frames if the system clock moves backwards after
                // the title starts.
                if (elapsed < TEXT_DISPLAY_DURATION && elapsed >= 0) {
                    renderBigText(elapsed);
                }
            }
        }
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        // In test mode state survives a world change so a running test can continue.
        if (!testMode) {
            reset();
        }
        inCatacombs = false;
    }

    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        long currentTime = System.currentTimeMillis();
        // Loads less than a second after the previous accepted one are ignored and leave the
        // scheduled check unchanged.
        if (currentTime - lastWorldLoadTime < WORLD_LOAD_COOLDOWN) {
            return;
        }

        lastWorldLoadTime = currentTime;
        shouldCheck = true;
        // The scoreboard is read 40 client ticks later, giving it time to fill after the world
        // loads.
        delayTicks = 40;
        inCatacombs = false;
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        if (!shouldCheck) return;

        // Pre-decrement means that with delayTicks at 40 the check runs on the 40th START-phase
        // tick.
        if (--delayTicks <= 0) {
            updateCatacombsCache();
            shouldCheck = false;
        }
    }

    private void updateCatacombsCache() {
        ScoreboardReader reader = ScoreboardReader.getInstance();
        if (reader == null) {
            inCatacombs = false;
            return;
        }

        List<String> lines = reader.getScoreboardLines();
        if (lines == null || lines.isEmpty()) {
            inCatacombs = false;
            return;
        }

        for (String raw : lines) {
            // Formatting codes are stripped and the text upper-cased so the match ignores colour
            // and case.
            String cleaned = ChatUtils.removeFormatting(raw).toUpperCase();
            if (cleaned.contains("THE CATACOMBS")) {
                inCatacombs = true;
                return;
            }
        }

        inCatacombs = false;
    }

    public void reset() {
        goldorPhase = 0;
        startPre4Time = 0;
        pre4Complete = false;
        inGoldor = false;
        displayText = "";
        displayTextStartTime = 0;
        if (reminderTimer != null) {
            reminderTimer.cancel();
            reminderTimer = null;
        }
    }

    /**
     * Calling this again, for instance on a repeated greeting, restarts the 12-second window and
     * the phase count from 1.
     */
    private void startGoldorTracking() {
        startPre4Time = System.currentTimeMillis();
        goldorPhase = 1;
        inGoldor = true;
        pre4Complete = false;

        if (reminderTimer != null) {
            reminderTimer.cancel();
        }

        reminderTimer = new Timer();
        reminderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Checked when the timer fires, so a device completion or a reset during the 15
                // seconds suppresses the reminder.
                if (!pre4Complete && inGoldor) {
                    pre4IncompleteMsg(false);
                }
            }
        }, 15000);
    }

    private void handleTerminalCompletion(String player, String type, int current, int total) {
        // Only a full count ends a section; partial counts such as 3/7 fall through to the device
        // check alone.
        if ((current == 7 && total == 7) || (current == 8 && total == 8)) {
            goldorPhase++;
            // At phase 6 the final status is sent once and inGoldor is cleared, which also stops a
            // pending reminder from posting.
            if (goldorPhase == 6) {
                if (pre4Complete) {
                    pre4CompleteMsg("", true);
                } else {
                    pre4IncompleteMsg(true);
                }
                inGoldor = false;
            }
        }

        // The device counts once, only if it is completed less than 12000 ms after tracking
        // started; for example, at 11999 ms it qualifies and at 12000 ms it does not.
        if (type.equals("device") && System.currentTimeMillis() - startPre4Time < 12000 && !pre4Complete) {
            pre4Complete = true;
            startPre4Time = 0;
            pre4CompleteMsg(player, false);
        }
    }

    private void pre4IncompleteMsg(boolean finalStatus) {
        if (finalStatus) {
            ChatUtils.sendMessage("/pc [ZC] i4 incomplete");
        } else {
            ChatUtils.sendMessage("/pc [ZC] i4 was not completed");
        }
    }

    private void pre4CompleteMsg(String player, boolean finalStatus) {
        if (finalStatus) {
            ChatUtils.sendMessage("/pc [ZC] i4 is complete");
        } else {
            ChatUtils.sendMessage("/pc [ZC] i4 completed by " + player);
        }

        // Notifies i4Helper on both the immediate and the final completion paths.
        i4Helper.getInstance().onI4Complete();

        if (config.isPre4TrackerSoundEnabled()) {
            playSound();
        }
        if (config.isPre4TrackerTitleEnabled()) {
            displayText = "§fI4 Done!";
            displayTextStartTime = System.currentTimeMillis();
        }
    }

    private void renderBigText(long elapsed) {
        // The first and last 32 ms are skipped along with the fade bounds, so the title is drawn
        // only between 32 and 1968 ms.
        if (elapsed < 32) return;

        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc);

        int centerX = sr.func_78326_a() / 2;
        int centerY = sr.func_78328_b() / 2;

        float alpha = 1.0f;
        // Fades in over 500 ms and out over the last 500: at 250 ms alpha is 0.5, at 1000 ms it is
        // 1.0, and at 1750 ms it is (2000 - 1750) / 500 = 0.5.
        if (elapsed < 500) {
            alpha = elapsed / 500.0f;
        } else if (elapsed > 1500) {
            alpha = (TEXT_DISPLAY_DURATION - elapsed) / 500.0f;
        }

        if (alpha <= 0.0f || elapsed > TEXT_DISPLAY_DURATION - 32) return;

        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        // Standard alpha blending, so the alpha byte in the text colour controls its transparency.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

        GlStateManager.func_179109_b(centerX, centerY, 0);
        GlStateManager.func_179152_a(3.0f, 3.0f, 3.0f);

        int textWidth = mc.field_71466_p.func_78256_a(displayText);
        // Alpha goes into the top byte over white; for example, alpha 0.5 gives (int) 127.5 = 127,
        // which is 0x7FFFFFFF.
        int color = ((int) (alpha * 255) << 24) | 0xFFFFFF;
        // The x offset of -textWidth / 2 centres the text on the translated origin.
        mc.field_71466_p.func_78276_b(displayText, -textWidth / 2, -10, color);

        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    private void playSound() {
        // The rare clip is chosen only if it loaded; otherwise the normal clip plays.
        if (Math.random() < 0.001 && easterEggAudioLoaded) {
            playSoundInternal(easterEggAudioData, easterEggAudioFormat);
        } else if (audioLoaded) {
            playSoundInternal(audioData, audioFormat);
        }
    }

    private void playSoundInternal(byte[] data, AudioFormat format) {
        if (data == null || format == null) return;

        // Playback runs on its own thread because drain blocks until the whole clip has played.
        new Thread(() -> {
            try {
                DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
                SourceDataLine line = (SourceDataLine) AudioSystem.getLine(info);
                line.open(format);

                float volumeSetting = config.getFloat("features.pre4Tracker.soundVolume", 0.50f);
                // A setting of 0.50 maps to unit gain: 0.50 gives 0 dB, 0.25 gives volume 0.5 and
                // about -6.02 dB, and 0 is floored at 0.0001, which is -80 dB and is then clamped
                // to the control's minimum.
                float volume = volumeSetting / 0.50f;

                try {
                    FloatControl volumeControl = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
                    float dB = (float) (20 * Math.log10(Math.max(0.0001, volume)));
                    dB = Math.max(volumeControl.getMinimum(), Math.min(dB, volumeControl.getMaximum()));
                    volumeControl.setValue(dB);
                } catch (Exception ignored) { }

                line.start();
                line.write(data, 0, data.length);
                line.drain();
                line.stop();
                line.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void shutdown() {
        reset();
        ChatUtils.unregisterListener(this);
    }
}

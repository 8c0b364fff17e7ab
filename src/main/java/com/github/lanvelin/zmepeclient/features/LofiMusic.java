/*
 * Downloads an Opus track once into a cache file in the game's config folder, then decodes it and
 * plays it in a loop through Java Sound while the feature is enabled. setEnabled either starts the
 * download thread, which writes a .tmp file, renames it and starts playback if still enabled, or
 * starts playback directly. Playback runs in two steps: a player thread stops the old line, reads
 * the header and opens a line, then a playback thread decodes packets into it. A client tick every
 * two seconds restarts playback when no line is running, or stops it when disabled. The volatile
 * and atomic flags are shared by the game thread, these worker threads and the shutdown hook.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.concentus.OpusDecoder;
import org.gagravarr.ogg.OggFile;
import org.gagravarr.opus.OpusAudioData;
import org.gagravarr.opus.OpusFile;
import org.gagravarr.opus.OpusInfo;

public class LofiMusic {

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists.
     */
    private static volatile LofiMusic instance;
    private static final ReentrantLock instanceLock = new ReentrantLock();

    private static final String MUSIC_URL = "https://downloads.example/assets/lofi.opus";
    private static final String CACHE_FILENAME = "lofi.opus";
    /**
     * Milliseconds between the playback checks in onClientTick.
     */
    private static final long CHECK_INTERVAL = 2000L;
    /**
     * Floor applied before the log in setLineVolume, so volume 0 gives 20*log10(0.01) = -40 dB
     * instead of log(0) = negative infinity.
     */
    private static final float MIN_VOLUME = 0.01f;
    private static final float DEFAULT_VOLUME = 0.3f;
    /**
     * Line buffer size in bytes, passed to SourceDataLine.open.
     */
    private static final int BUFFER_SIZE = 4096;

    private File cachedFile;
    private volatile boolean cacheReady = false;
    private final AtomicBoolean isDownloading = new AtomicBoolean(false);
    private volatile String downloadStatus = "Not downloaded";
    /**
     * Zero means no pending "Download Completed" to "Ready" reset.
     */
    private volatile long downloadCompletedTime = 0;

    private volatile boolean enabled = false;
    private volatile float volume = DEFAULT_VOLUME;
    private volatile SourceDataLine currentLine;
    private volatile Thread playbackThread;

    private final AtomicBoolean isStarting = new AtomicBoolean(false);
    private final AtomicBoolean systemShutdown = new AtomicBoolean(false);
    /**
     * Set by stopMusic and cleared by playTrack; both playback loops test it each pass and each
     * packet.
     */
    private final AtomicBoolean shouldStop = new AtomicBoolean(false);
    private volatile long lastCheck = 0L;

    public LofiMusic() {
        // The hook marks shutdown first, so startMusicAsync and the playback loops refuse to
        // continue, and then stops the line.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            systemShutdown.set(true);
            cleanup();
        }));

        try {
            File configDir = new File(Minecraft.func_71410_x().field_71412_D, "config/zmepeclient");
            if (!configDir.exists()) {
                configDir.mkdirs();
            }
            cachedFile = new File(configDir, CACHE_FILENAME);

            // Any existing non-empty file counts as a finished download; if this block throws,
            // cachedFile may stay null and cacheReady stays false.
            if (cachedFile.exists() && cachedFile.length() > 0) {
                cacheReady = true;
                downloadStatus = "Ready";
            }
        } catch (Exception ignored) {
        }
    }

    public static LofiMusic getInstance() {
        if (instance == null) {
            instanceLock.lock();
            try {
                if (instance == null) {
                    instance = new LofiMusic();
                }
            } finally {
                instanceLock.unlock();
            }
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        // An unchanged value returns early, so repeated calls with the same setting neither
        // restart playback nor start another download.
        if (this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;

        if (enabled) {
            if (!cacheReady) {
                downloadMusicIfNeeded();
            } else {
                startMusicAsync();
            }
        } else {
            stopMusic();
        }
    }

    private void downloadMusicIfNeeded() {
        // compareAndSet lets only one caller start a download; a second call during a download
        // returns at once.
        if (cacheReady || !isDownloading.compareAndSet(false, true)) {
            return;
        }

        new Thread(() -> {
            try {
                downloadStatus = "Downloading... 0%";

                URL url = new URL(MUSIC_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);

                // Returns -1 when the server sends no length, and progress is then never shown.
                long fileSize = conn.getContentLengthLong();

                File tempFile = new File(cachedFile.getParent(), CACHE_FILENAME + ".tmp");
                try (InputStream in = conn.getInputStream();
                     FileOutputStream out = new FileOutputStream(tempFile)) {

                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    long totalRead = 0;
                    long lastUpdate = System.currentTimeMillis();

                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                        totalRead += bytesRead;

                        long now = System.currentTimeMillis();
                        if (fileSize > 0 && now - lastUpdate > 100) {
                            // At most one update per 100 ms; for example 2,500,000 of 5,000,000
                            // bytes gives 50%.
                            int progress = (int) ((totalRead * 100) / fileSize);
                            downloadStatus = "Downloading... " + progress + "%";
                            lastUpdate = now;
                        }
                    }
                }

                // Downloading into a .tmp file means an interrupted download never replaces the
                // cache; the old file is deleted first because File.renameTo may fail when the
                // target exists.
                if (cachedFile.exists()) {
                    cachedFile.delete();
                }
                if (!tempFile.renameTo(cachedFile)) {
                    throw new IOException("Failed to rename temp file");
                }

                cacheReady = true;
                downloadStatus = "Download Completed";
                downloadCompletedTime = System.currentTimeMillis();

                // Re-read after the download, because the user may have disabled the feature while
                // it ran.
                if (enabled) {
                    startMusicAsync();
                }

            } catch (Exception e) {
                downloadStatus = "Download failed: " + e.getMessage();
                e.printStackTrace();
            } finally {
                // Reset on success and on failure, so a failed download can be tried again on the
                // next enable.
                isDownloading.set(false);
            }
        }, "LofiMusic-Downloader").start();
    }

    private void startMusicAsync() {
        if (!enabled || systemShutdown.get() || !cacheReady) return;
        // Only one player thread at a time; the flag is released once playTrack returns.
        if (!isStarting.compareAndSet(false, true)) return;

        new Thread(() -> {
            try {
                playTrack();
            } finally {
                isStarting.set(false);
            }
        }, "LofiMusic-Player").start();
    }

    private void playTrack() {
        // The order matters: stopMusic sets shouldStop, so clearing it afterwards is what lets the
        // new playback loops run.
        stopMusic();
        shouldStop.set(false);

        // This stream is used only to read the header; it is closed when loadAndPlayOpus returns,
        // because the playback thread opens its own streams.
        try (FileInputStream stream = new FileInputStream(cachedFile)) {
            loadAndPlayOpus(stream);
        } catch (Exception ignored) {
        }
    }

    private boolean loadAndPlayOpus(InputStream stream) {
        try {
            OggFile oggFile = new OggFile(stream);
            OpusFile opusFile = new OpusFile(oggFile);

            OpusInfo info = opusFile.getInfo();
            // Fixed at 48 kHz, one of the output rates the Opus decoder supports, whatever rate
            // the file header reports.
            int sampleRate = 48000;
            int channels = info.getNumChannels();

            OpusDecoder decoder = new OpusDecoder(sampleRate, channels);

            // 16-bit signed little-endian PCM with frames of channels*2 bytes; stereo gives 4-byte
            // frames and 192,000 bytes per second.
            AudioFormat format = new AudioFormat(
                    AudioFormat.Encoding.PCM_SIGNED,
                    sampleRate,
                    16,
                    channels,
                    channels * 2,
                    sampleRate,
                    false
            );

            DataLine.Info lineInfo = new DataLine.Info(SourceDataLine.class, format);
            SourceDataLine line = (SourceDataLine) AudioSystem.getLine(lineInfo);
            line.open(format, BUFFER_SIZE);
            line.start();

            // Published so setVolume, onClientTick and stopMusic can reach the line.
            currentLine = line;
            setLineVolume(line);

            playbackThread = new Thread(() -> {
                FileInputStream newStream = null;
                OpusFile newOpus = null;
                try {
                    // Loop the track by reopening the cached file after each pass
                    while (enabled && !shouldStop.get() && !systemShutdown.get()) {
                        newStream = new FileInputStream(cachedFile);
                        OggFile newOgg = new OggFile(newStream);
                        newOpus = new OpusFile(newOgg);

                        OpusAudioData audioData;
                        while ((audioData = newOpus.getNextAudioPacket()) != null &&
                                enabled && !shouldStop.get() && !systemShutdown.get()) {

                            byte[] opusData = audioData.getData();
                            // 5760 samples per channel is the largest Opus frame at 48 kHz (120
                            // ms).
                            short[] pcm = new short[5760 * channels];

                            int samples = decoder.decode(opusData, 0, opusData.length,
                                    pcm, 0, pcm.length, false);

                            if (samples > 0) {
                                // decode returns samples per channel, so it is multiplied by
                                // channels to cover the interleaved samples. Each short is split
                                // low byte first to match the little-endian format, so 0x1234 is
                                // written as 0x34, 0x12.
                                byte[] pcmBytes = new byte[samples * channels * 2];
                                for (int i = 0; i < samples * channels; i++) {
                                    pcmBytes[i * 2] = (byte) (pcm[i] & 0xFF);
                                    pcmBytes[i * 2 + 1] = (byte) ((pcm[i] >> 8) & 0xFF);
                                }
                                // write blocks until the line's buffer has room, which keeps
                                // decoding at playback speed.
                                line.write(pcmBytes, 0, pcmBytes.length);
                            }
                        }

                        newOpus.close();
                        newStream.close();
                    }
                } catch (Exception e) {
                    // Playback error
                } finally {
                    // A pass cut short by an error is closed here. Closing a finished pass again
                    // does nothing.
                    try {
                        if (newOpus != null) {
                            newOpus.close();
                        }
                        if (newStream != null) {
                            newStream.close();
                        }
                    } catch (IOException ignored) {
                    }
                    if (line != null) {
                        line.drain();
                        line.stop();
                        line.close();
                    }
                }
            }, "LofiMusic-Playback");

            playbackThread.start();
            // Only the header reader is closed here; the playback thread owns the line from this
            // point.
            opusFile.close();
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    private void stopMusic() {
        // The flag is set before the line is closed, so the playback loops see it on their next
        // check. currentLine is cleared so onClientTick and isPlayingMusic see nothing playing.
        shouldStop.set(true);

        SourceDataLine line = currentLine;
        if (line != null) {
            currentLine = null;
            try {
                line.stop();
                line.close();
            } catch (Exception ignored) {
            }
        }

        Thread thread = playbackThread;
        if (thread != null && thread.isAlive()) {
            try {
                thread.interrupt();
                // Waits at most one second for the playback thread, then forgets it either way.
                thread.join(1000);
            } catch (Exception ignored) {
            }
            playbackThread = null;
        }
    }

    private void cleanup() {
        stopMusic();
    }

    public void setVolume(float volume) {
        // Clamped to [0, 1]; for example 1.7 becomes 1.0.
        this.volume = Math.max(0.0f, Math.min(1.0f, volume));

        SourceDataLine line = currentLine;
        if (line != null && line.isOpen()) {
            setLineVolume(line);
        }
    }

    private void setLineVolume(SourceDataLine line) {
        try {
            FloatControl control = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
            // Decibels are 20*log10(volume): 0.3 gives about -10.5 dB and 1.0 gives 0 dB, clamped
            // to the control's range. A line without MASTER_GAIN throws, and it keeps its own
            // gain.
            float gain = (float) (Math.log(Math.max(volume, MIN_VOLUME)) / Math.log(10.0) * 20);
            control.setValue(Math.max(control.getMinimum(), Math.min(gain, control.getMaximum())));
        } catch (Exception ignored) {
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || systemShutdown.get()) return;

        long now = System.currentTimeMillis();
        if (now - lastCheck < CHECK_INTERVAL) return;
        lastCheck = now;

        SourceDataLine line = currentLine;
        boolean playing = (line != null && line.isOpen() && line.isRunning());

        // Restarts playback when enabled but no line is running, for example after a playback
        // error, unless a start is already underway or the cache is missing.
        if (enabled && !playing && !isStarting.get() && cacheReady) {
            startMusicAsync();
        } else if (!enabled && playing) {
            stopMusic();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void toggle() {
        setEnabled(!enabled);
    }

    public float getVolume() {
        return volume;
    }

    public void forceApplyVolume() {
        setVolume(volume);
    }

    public String getDownloadStatus() {
        // The reset happens only when the status is read, so "Download Completed" shows for at
        // least three seconds and then turns into "Ready".
        if (downloadCompletedTime > 0) {
            long elapsed = System.currentTimeMillis() - downloadCompletedTime;
            if (elapsed > 3000) {
                downloadStatus = "Ready";
                downloadCompletedTime = 0;
            }
        }
        return downloadStatus;
    }

    public boolean isCacheReady() {
        return cacheReady;
    }

    public boolean isPlayingMusic() {
        SourceDataLine line = currentLine;
        return (line != null && line.isRunning());
    }

    public void loadFromConfig(ConfigManager config) {
        float newVolume = (float) config.getDouble("features.lofiMusic.volume", DEFAULT_VOLUME);
        boolean newEnabled = config.getBoolean("features.lofiMusic.enabled", false);
        // Volume is applied first so that any playback started by setEnabled opens at the loaded
        // volume.
        setVolume(newVolume);
        setEnabled(newEnabled);
    }

    public void saveToConfig(ConfigManager config) {
        config.set("features.lofiMusic.enabled", enabled);
        config.set("features.lofiMusic.volume", (double) volume);
    }

    /**
     * Does nothing if no instance has been created.
     */
    public static void shutdown() {
        if (instance != null) {
            instance.systemShutdown.set(true);
            instance.cleanup();
        }
    }
}

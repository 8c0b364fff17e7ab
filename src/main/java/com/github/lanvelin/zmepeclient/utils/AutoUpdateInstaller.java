package com.github.lanvelin.zmepeclient.utils;

import com.github.lanvelin.zmepeclient.lanvelinClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.minecraft.client.Minecraft;

/**
 * Checks the mod's GitHub releases for a newer version and installs its jar into the mods folder,
 * where it takes effect at the next start.
 */
public class AutoUpdateInstaller {

    private static final String LATEST_RELEASE_URL = "https://api.github.com/repos/example-user/example-client/releases/latest";

    /**
     * The jar of the newer release found by the last successful check, for /updatezmepeclient.
     * Null until then.
     */
    public static String downloadUrl;

    public static class UpdateInfo {
        public boolean hasUpdate;
        public String latestVersion;
        public String downloadUrl;
    }

    public interface UpdateCallback {
        void onProgress(String message, int percent);
        void onComplete();
        void onError(String error);
    }

    /**
     * Blocks on the network, so callers run it on their own thread. Returns null when the check
     * fails.
     */
    public static UpdateInfo checkForUpdates() {
        try {
            URL url = new URL(LATEST_RELEASE_URL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "lanvelinClient/1.0");
            connection.setRequestProperty("Accept", "application/vnd.github+json");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            if (connection.getResponseCode() != 200) return null;

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();

            JsonObject release = new JsonParser().parse(response.toString()).getAsJsonObject();
            UpdateInfo info = new UpdateInfo();
            // The screens show "v" + latestVersion, so a leading "v" of the tag is dropped.
            info.latestVersion = release.get("tag_name").getAsString().replaceFirst("^[vV]", "");
            for (JsonElement asset : release.getAsJsonArray("assets")) {
                String name = asset.getAsJsonObject().get("name").getAsString();
                if (name.endsWith(".jar")) {
                    info.downloadUrl = asset.getAsJsonObject().get("browser_download_url").getAsString();
                    break;
                }
            }
            info.hasUpdate = compareVersions(info.latestVersion, lanvelinClient.getVersion()) > 0;
            if (info.hasUpdate) {
                downloadUrl = info.downloadUrl;
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Downloads on a new thread, reporting progress every 25%, then moves the jar into the mods
     * folder and marks the running jar for deletion when the game exits.
     */
    public static void downloadAndInstall(String url, UpdateCallback callback) {
        if (url == null || url.isEmpty()) {
            callback.onError("No download URL, check for updates first");
            return;
        }
        new Thread(() -> {
            try {
                File modsDir = new File(Minecraft.func_71410_x().field_71412_D, "mods");
                modsDir.mkdirs();
                File target = new File(modsDir, url.substring(url.lastIndexOf('/') + 1));
                File part = new File(modsDir, target.getName() + ".part");

                callback.onProgress("Downloading update...", 0);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("User-Agent", "lanvelinClient/1.0");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() != 200) {
                    callback.onError("HTTP " + connection.getResponseCode());
                    return;
                }
                long total = connection.getContentLengthLong();
                long read = 0;
                int reported = 0;
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    int percent = total > 0 ? (int) (read * 100 / total) : 0;
                    if (percent >= reported + 25) {
                        reported = percent - percent % 25;
                        callback.onProgress("Downloading update... " + reported + "%", reported);
                    }
                }
                out.close();
                in.close();

                callback.onProgress("Installing update...", 100);
                Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                File running = runningJar();
                if (running != null && !running.equals(target.getAbsoluteFile())) {
                    running.deleteOnExit();
                }
                callback.onComplete();
            } catch (Exception e) {
                callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        }, "lanvelinClient-UpdateInstaller").start();
    }

    /**
     * The jar this class was loaded from, or null when it was not loaded from a jar file.
     */
    private static File runningJar() {
        try {
            File file = new File(AutoUpdateInstaller.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return file.isFile() && file.getName().endsWith(".jar") ? file.getAbsoluteFile() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares the numbers of two versions one by one ("1.10" is newer than "1.9"); anything that
     * is not a digit or a dot is ignored, so "Unknown" counts as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] partsA = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] partsB = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int x = i < partsA.length && !partsA[i].isEmpty() ? Integer.parseInt(partsA[i]) : 0;
            int y = i < partsB.length && !partsB[i].isEmpty() ? Integer.parseInt(partsB[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }
}

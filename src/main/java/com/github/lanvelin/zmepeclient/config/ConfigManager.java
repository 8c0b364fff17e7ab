/*
 * Resolves a config directory under the game folder, loads the JSON tree from it, migrates one
 * stored message, and then preloads a cache with a default for each known key. Typed getters
 * answer from the cache when they can. Otherwise they walk the dotted path in the tree and write
 * the default back when the key is missing, so reading a setting can also change the file.
 * Accessors wrap a typed getter in getCachedValue, and setters funnel into set. A few setters also
 * push the new state into the WeatherChanger or TimeChanger singletons. Saves are rate-limited,
 * and writes made during the cooldown are merged into at most one background save thread.
 */
package com.github.lanvelin.zmepeclient.config;

import com.github.lanvelin.zmepeclient.features.TimeChanger;
import com.github.lanvelin.zmepeclient.features.WeatherChanger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings store backed by one pretty-printed JSON file, config.json under config/lanvelinClient. A
 * dotted key such as "features.escBlocker.enabled" names a path of nested objects. Reads go
 * through a cache once initializeCache has run. Every write goes through set, which updates the
 * tree and the cache and then asks for a rate-limited save.
 */
public class ConfigManager {
    /**
     * Shared pretty-printing serializer used only by saveConfig. A single Gson instance can be
     * used from several threads, which matters because the delayed save runs on its own thread.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Set once by initializePaths during construction; loadConfig and saveConfig always use these
     * fixed locations afterwards.
     */
    private File configDir;
    private File configFile;
    /**
     * The live JSON tree. set mutates it in place and saveConfig serializes all of it, so changes
     * made while a delayed save is pending are included when that save runs. loadConfig replaces
     * the reference outright.
     */
    private JsonObject config;
    /**
     * True while a background save thread is pending. It is volatile because that thread reads it
     * after sleeping. It stops repeated writes during the cooldown from starting more than one
     * thread.
     */
    private volatile boolean saveScheduled = false;
    /**
     * Wall-clock milliseconds of the last successful write, changed only inside synchronized
     * saveConfig. Because it starts at 0, the first save always passes the cooldown check.
     */
    private long lastSaveTime = 0;
    /**
     * Milliseconds, used both as the minimum gap between file writes and as the time the
     * delayed-save thread sleeps.
     */
    private static final long SAVE_COOLDOWN = 5000;

    /**
     * Maps the full dotted key to a boxed value. The boxed type must match the getter used for
     * that key, because getString, getBoolean, getInt and getFloat cast the cached object
     * directly; only getDouble widens any Number. ConcurrentHashMap also rejects null values.
     */
    private final ConcurrentHashMap<String, Object> configCache = new ConcurrentHashMap<>();
    /**
     * Until this becomes true, the getters bypass the cache and updateCache discards writes.
     * initializeCache sets it only after every preloaded key is in place.
     */
    private volatile boolean cacheInitialized = false;

    /**
     * Order matters here: the paths must exist before loading, the file must be loaded before the
     * migration reads it, and the migration runs before initializeCache so it works on the tree
     * rather than on cached values.
     */
    public ConfigManager() {
        this.config = new JsonObject();
        initializePaths();
        if (!this.configDir.exists()) {
            // mkdirs creates the config and lanvelinClient levels together. Its result is not
            // checked, so a failure surfaces later as an IOException printed by saveConfig.
            this.configDir.mkdirs();
        }
        loadConfig();

        // Runs while the cache is still off, so the getString inside it reads the value loaded
        // from the file.
        updateShitterListClassKickMessageToNewFormat();

        // Preloading writes each missing key's default into the tree, so after the resulting saves
        // a fresh install's file holds every preloaded key.
        initializeCache();
    }

    /**
     * Chooses the game folder from the working directory. A directory named .minecraft is used as
     * is, and one containing a .minecraft child uses that child. Otherwise the home directory's
     * .minecraft is tried, and failing that the working directory itself is used.
     */
    private void initializePaths() {
        try {
            // If user.dir is unset, new File(null) throws NullPointerException, and the catch
            // below turns that into the relative fallback path.
            File gameDir = new File(System.getProperty("user.dir"));
            // Example: with user.dir /opt/launcher, no .minecraft inside it and ~/.minecraft
            // present, the result is ~/.minecraft/config/lanvelinClient. If ~/.minecraft is absent
            // too, /opt/launcher/config/lanvelinClient is used.
            if (!gameDir.getName().equals(".minecraft") && !new File(gameDir, ".minecraft").exists()) {
                File homeMcDir = new File(System.getProperty("user.home"), ".minecraft");
                if (homeMcDir.exists()) {
                    gameDir = homeMcDir;
                }
            } else if (!gameDir.getName().equals(".minecraft")) {
                // Reached only when the working directory is not itself named .minecraft but does
                // contain one.
                gameDir = new File(gameDir, ".minecraft");
            }

            this.configDir = new File(gameDir, "config/lanvelinClient");
            this.configFile = new File(configDir, "config.json");
        } catch (Exception e) {
            // Relative to the process working directory; used when reading the properties or
            // building the File objects throws.
            this.configDir = new File("config/lanvelinClient");
            this.configFile = new File(configDir, "config.json");
        }
    }

    /**
     * Replaces the tree with the file's contents. When there is no file yet, it is created from
     * the current tree. A file that can't be read is kept as config.json.bak and the tree starts
     * empty, so the defaults saved next don't overwrite the settings in it.
     */
    public void loadConfig() {
        // Called from the constructor with an empty tree, and public so it can be called again
        // later to re-read the file.
        if (configFile.exists()) {
            try (FileReader reader = new FileReader(configFile)) {
                // The tree is replaced, not merged, so in-memory changes not yet written are lost
                // on reload. An empty file, or a root that is not a JSON object, makes
                // getAsJsonObject throw, and the catch treats that like any other unreadable file.
                config = new JsonParser().parse(reader).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                configFile.renameTo(new File(configDir, "config.json.bak"));
                config = new JsonObject();
            }
        } else {
            // At construction the tree is still empty and lastSaveTime is 0, so this writes an
            // empty object at once. The defaults arrive through the sets made during preloading.
            saveConfig();
        }

        // initializeCache reads through the typed getters, and those answer from the cache
        // whenever a key is already in it. refreshCache is the path that clears the cache before
        // rebuilding it.
        if (cacheInitialized) {
            initializeCache();
        }
    }

    /**
     * Each line preloads one key. cacheValue picks a typed getter from the default's boxed type;
     * the getter returns the stored value or writes the default into the tree, and the result is
     * cached. The literal's type therefore fixes the getter that accessors must use for that key:
     * 0.3 and 15.0 are Double, while 1.0f and 0.5f are Float.
     */
    private void initializeCache() {
        cacheValue("features.escBlocker.enabled", false);
        cacheValue("features.escBlocker.durationMs", 3000);
        cacheValue("features.chatFormatter.enabled", false);
        cacheValue("features.chatFormatter.addPunctuation", false);
        cacheValue("features.chatFormatter.capitalization", false);
        cacheValue("features.chatFormatter.fullCapsBlocker", false);
        cacheValue("features.lofiMusic.enabled", false);
        cacheValue("features.lofiMusic.volume", 0.3);
        cacheValue("features.warpCommands.enabled", false);
        cacheValue("features.warpCommands.sendInChat", false);
        cacheValue("features.troll.enabled", false);
        cacheValue("features.chatPrefix.enabled", false);
        cacheValue("features.chatPrefix.prefix", "[lanvelinClient]");
        cacheValue("features.addPrefix.enabled", false);
        cacheValue("features.addPrefix.prefix", "[lanvelinClient] ");
        cacheValue("features.autoSprint.enabled", false);
        cacheValue("features.nebulaScoreboard.enabled", false);
        cacheValue("features.p3Timer.enabled", false);
        cacheValue("features.barrierTimer.enabled", false);
        cacheValue("features.antiBot.enabled", false);
        cacheValue("features.antiBot.minRank", 1);
        cacheValue("features.bloomShit.enabled", false);
        cacheValue("features.bloomShit.hideGrayDamage", false);
        cacheValue("features.bloomShit.hideEnchantDamage", false);
        cacheValue("features.bloomShit.hideSoulweaverSkulls", false);
        cacheValue("features.bloomShit.hide0HealthNametags", false);
        cacheValue("features.bloomShit.chatEditor", false);
        cacheValue("features.bloomShit.hideFallingBlocks", false);
        cacheValue("features.deathSound.enabled", false);
        // A Float default, so getDeathSoundVolume has to read this key through getFloat. A Double
        // here would be cached as Double and fail getFloat's Float cast.
        cacheValue("features.deathSound.volume", 1.0f);
        cacheValue("features.commHighlight.enabled", false);
        cacheValue("features.bazaarNotifier.enabled", false);
        cacheValue("features.weatherChanger.enabled", false);
        cacheValue("features.weatherChanger.clear", false);
        cacheValue("features.weatherChanger.rain", false);
        cacheValue("features.weatherChanger.thunderstorm", false);
        cacheValue("features.weatherChanger.snow", false);
        cacheValue("features.timeChanger.enabled", false);
        // Stored as plain text. setTimeChangerMode maps it to a TimeChanger.TimeMode constant by
        // name, and the is*Enabled checks compare against the same text.
        cacheValue("features.timeChanger.mode", "NOON");
        cacheValue("shitterlist.enabled", false);
        cacheValue("shitterlist.throwerkick", false);
        // Preloaded as false, while isShitterListKickReasonEnabled passes true. Preloading writes
        // false into the tree first, so a fresh config reports false.
        cacheValue("shitterlist.kickReason", false);
        cacheValue("shitterlist.editPartyFinder", false);
        cacheValue("shitterlist.archerAllowed", true);
        cacheValue("shitterlist.berserkerAllowed", true);
        cacheValue("shitterlist.mageAllowed", true);
        cacheValue("shitterlist.healerAllowed", true);
        cacheValue("shitterlist.tankAllowed", true);
        cacheValue("shitterlist.throwerMessage", "[lanvelinClient] Kicked {user} for being a shitter");
        // The same text the constructor's migration writes, so a migrated file and a fresh one end
        // up with identical messages.
        cacheValue("shitterlist.classKickMessage", "[lanvelinClient] {user} has been kicked for being an unwanted class! ({class})");
        cacheValue("shitterlist.debug", false);
        cacheValue("features.lagDetector.enabled", false);
        cacheValue("autokick.skyblocker.enabled", false);
        cacheValue("autokick.recentlyKicked.enabled", false);
        cacheValue("autokick.debug.enabled", false);
        cacheValue("features.deathAnnouncer.enabled", false);
        cacheValue("features.bloodRoomAnnouncer.enabled", false);
        cacheValue("features.deathDetection.enabled", false);
        cacheValue("inventoryHUD.enabled", false);
        cacheValue("inventoryHUD.showHotbar", false);
        cacheValue("inventoryHUD.showBackground", false);
        cacheValue("inventoryHUD.transparentBackground", true);
        cacheValue("inventoryHUD.x", 10);
        cacheValue("inventoryHUD.y", 10);
        // 0x80000000 is larger than Integer.MAX_VALUE, so Java reads this int literal as
        // -2147483648. That number is what gets written to JSON and read back by getInt.
        cacheValue("inventoryHUD.backgroundColor", 0x80000000);
        cacheValue("inventoryHUD.slotColor", 0x40FFFFFF);
        cacheValue("slayers.enabled", false);
        cacheValue("bonzoPop.enabled", false);
        cacheValue("features.hideSkytilsErrors.enabled", false);
        cacheValue("features.hideSkyHanniErrors.enabled", false);
        cacheValue("bonzoPop.ee2NoSpiritMask", false);
        cacheValue("features.etherWarpDing.enabled", false);
        cacheValue("features.etherWarpDing.volume", 1.0f);
        cacheValue("features.NVFBDisabler.enabled", false);
        cacheValue("slayers.forceAatroxBuff", false);
        cacheValue("features.uwuAddonsStuff.partyAutoChat.enabled", false);
        cacheValue("features.rawMouseInput.enabled", false);
        // An Integer zero, so setRawMouseInputMaxChange must keep passing an int for getInt's
        // Integer cast to hold.
        cacheValue("features.rawMouseInput.maxChange", 0);
        cacheValue("features.dungeonChestProfitTracker.enabled", false);
        cacheValue("features.dungeonChestProfitTracker.sessionTracking", false);
        cacheValue("features.dungeonChestProfitTracker.showAverage", false);
        cacheValue("features.autoUpdate.enabled", true);
        // The ${name} placeholder is stored as plain text; this class never substitutes it.
        cacheValue("features.deathAnnouncer.message", "[lanvelinClient] ${name} died lol♿");
        cacheValue("features.customTitle.enabled", true);
        cacheValue("features.customMainMenu.enabled", true);
        cacheValue("features.duplexDot.enabled", false);
        cacheValue("features.pre4Tracker.enabled", false);
        cacheValue("features.leapMessage.enabled", false);
        cacheValue("features.leapMessage.message", "[ZC] Leaped To ${name}");
        cacheValue("features.chatFormatter.autocorrectInDMs", true);
        cacheValue("features.etherWarpDing.pitch", 0.5f);
        cacheValue("features.ragAxeAlert.enabled", false);
        cacheValue("features.ragAxeAlert.text", "rag");
        cacheValue("features.ragAxeAlert.soundEnabled", true);
        cacheValue("features.ragAxeAlert.soundVolume", 0.5f);
        cacheValue("features.uwuAddonsStuff.batDetector.titleEnabled", false);
        cacheValue("features.pre4Tracker.titleEnabled", false);
        cacheValue("features.pre4Tracker.soundEnabled", false);
        cacheValue("features.pre4Tracker.soundVolume", 0.5f);
        cacheValue("features.i4Helper.enabled", false);
        cacheValue("features.runes.enabled", false);
        // A Double default, matching getRunesRadius, which reads it through getDouble.
        cacheValue("features.runes.radius", 15.0);
        cacheValue("features.runes.volume", 0.5f);
        cacheValue("features.runes.meowMusic.enabled", false);
        cacheValue("features.runes.grandFreezing.enabled", false);
        cacheValue("features.runes.grandSearing.enabled", false);
        cacheValue("features.runes.spellbound.enabled", false);
        cacheValue("features.jawbusAlert.enabled", false);
        cacheValue("features.jawbusAlert.sendInAllChat", true);
        cacheValue("features.jawbusAlert.sendInPartyChat", false);
        cacheValue("features.limboDisabler.enabled", false);
        cacheValue("features.leapMessage.hideAfterLeap", false);
        cacheValue("features.leapMessage.hideTime", 3.0);
        cacheValue("features.leapMessage.hideDistance", 5.0);
        cacheValue("features.p4Despawn.enabled", false);
        cacheValue("features.p4Despawn.forceP3", false);
        cacheValue("features.p4Despawn.depthCheck", false);
        cacheValue("features.discordRPC.enabled", true);
        cacheValue("features.removePrefixFromChat.enabled", false);

        // Set only at the end, so during preloading every getter goes to the tree and cacheValue
        // alone fills the map.
        cacheInitialized = true;
    }

    /**
     * Dispatches on the default's runtime type so the value is read and cached with exactly that
     * boxed type.
     */
    private void cacheValue(String key, Object defaultValue) {
        Object value;
        if (defaultValue instanceof String) {
            value = getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Double) {
            value = getDouble(key, (Double) defaultValue);
        } else {
            // Any other type, such as a Long, is not preloaded. It still gets cached on its first
            // read, through updateCache.
            return;
        }
        configCache.put(key, value);
    }

    /**
     * Returns the cached entry when present, otherwise the value passed in. Accessors pass a typed
     * getter call as that value, and Java evaluates it first, so the getter runs on every accessor
     * call. By the time this method looks, the getter has already cached an uncached key or
     * written its missing default, so both paths yield the same value.
     */
    @SuppressWarnings("unchecked")
    private <T> T getCachedValue(String key, T defaultValue) {
        if (!cacheInitialized || !configCache.containsKey(key)) {
            return defaultValue;
        }
        // The cast is unchecked: T comes from the default's static type, so a cached object of a
        // different boxed type throws ClassCastException only where the caller unboxes it.
        return (T) configCache.get(key);
    }

    /**
     * Once the cache is live, this adds new keys as well as updating old ones. Keys not listed in
     * initializeCache therefore become cached after their first read or write.
     */
    private void updateCache(String key, Object value) {
        if (cacheInitialized) {
            configCache.put(key, value);
        }
    }

    /**
     * Synchronized, so the cooldown check, the write and the lastSaveTime update happen as one
     * step, even when the delayed thread calls in. Example: after a write at T, another set at
     * T+1200 ms finds a gap of 1200, which is under 5000, so it schedules a delayed save instead
     * of writing.
     */
    public synchronized void saveConfig() {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastSaveTime < SAVE_COOLDOWN) {
            scheduleDelayedSave();
            return;
        }

        // FileWriter truncates and rewrites the whole file. The tree is serialized at this moment,
        // so it includes every change made before the call.
        try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(config, writer);
            lastSaveTime = currentTime;
            // Clearing the flag lets the next write that falls inside the cooldown schedule a
            // fresh delayed save.
            saveScheduled = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from inside synchronized saveConfig, so checking and setting saveScheduled
     * cannot race with another caller.
     */
    private void scheduleDelayedSave() {
        if (saveScheduled) return;

        saveScheduled = true;
        new Thread(() -> {
            try {
                // Sleeps the full cooldown from the moment of scheduling, not just the remaining
                // part. Continuing the example: scheduled at T+1200, the thread wakes near T+6200,
                // the gap from T is 6200 ms, which is at least 5000, and the write goes ahead.
                Thread.sleep(SAVE_COOLDOWN);
                // Checked again after waking, because a direct save in the meantime clears the
                // flag. Example: last write at T, a delayed save scheduled at T+4900, then a set
                // at T+5100 writes directly; the thread wakes at T+9900, finds the flag false and
                // does nothing.
                if (saveScheduled) {
                    saveConfig();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt status; in that case this thread does not perform the
                // pending write.
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    /**
     * Public alias for saveConfig, with the same cooldown behavior.
     */
    public void save() {
        saveConfig();
    }

    /**
     * Example: "features.escBlocker.enabled" splits into three parts. features and escBlocker are
     * walked or created as objects, and enabled is written in the innermost one. The method is
     * synchronized so concurrent sets cannot interleave while building those intermediate objects.
     */
    public synchronized void set(String key, Object value) {
        String[] keys = key.split("\\.");
        JsonObject current = config;

        for (int i = 0; i < keys.length - 1; i++) {
            // A segment that holds a primitive or an array is replaced by an empty object. That
            // old value is discarded so the path can continue.
            if (!current.has(keys[i]) || !current.get(keys[i]).isJsonObject()) {
                current.add(keys[i], new JsonObject());
            }
            current = current.getAsJsonObject(keys[i]);
        }

        String finalKey = keys[keys.length - 1];
        // Only String, Boolean and Number values reach the tree. Any other type leaves the tree
        // unchanged but still goes to the cache below. Once the cache is live, a null value makes
        // updateCache throw NullPointerException, because ConcurrentHashMap rejects null values.
        if (value instanceof String) {
            current.addProperty(finalKey, (String) value);
        } else if (value instanceof Boolean) {
            current.addProperty(finalKey, (Boolean) value);
        } else if (value instanceof Number) {
            current.addProperty(finalKey, (Number) value);
        }

        // The cache receives the same boxed object that was passed in, so callers must pass the
        // type that the key's getter casts to.
        updateCache(key, value);

        // Every set requests a save, and a burst of sets inside the cooldown collapses into one
        // delayed write.
        saveConfig();
    }

    /**
     * Answers from the cache when possible. Otherwise it walks the dotted path in the tree, caches
     * a value it finds, and writes the default for a missing one.
     */
    public String getString(String key, String defaultValue) {
        if (cacheInitialized && configCache.containsKey(key)) {
            return (String) configCache.get(key);
        }

        String[] keys = key.split("\\.");
        JsonObject current = config;

        for (int i = 0; i < keys.length - 1; i++) {
            // A missing or non-object parent makes set build the path, replacing whatever blocked
            // it. The default is then returned without a second lookup.
            if (!current.has(keys[i]) || !current.get(keys[i]).isJsonObject()) {
                set(key, defaultValue);
                return defaultValue;
            }
            current = current.getAsJsonObject(keys[i]);
        }

        String finalKey = keys[keys.length - 1];
        if (current.has(finalKey)) {
            // getAsString also accepts JSON numbers and booleans and returns their text, so a key
            // stored as 5 reads as "5".
            String value = current.get(finalKey).getAsString();
            updateCache(key, value);
            return value;
        } else {
            set(key, defaultValue);
            return defaultValue;
        }
    }

    /**
     * Same walk as getString. The cached object is cast to Boolean, so a key cached with any other
     * type throws here.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (cacheInitialized && configCache.containsKey(key)) {
            return (Boolean) configCache.get(key);
        }
        String[] keys = key.split("\\.");
        JsonObject current = config;

        for (int i = 0; i < keys.length - 1; i++) {
            if (!current.has(keys[i]) || !current.get(keys[i]).isJsonObject()) {
                set(key, defaultValue);
                return defaultValue;
            }
            current = current.getAsJsonObject(keys[i]);
        }

        String finalKey = keys[keys.length - 1];
        if (current.has(finalKey)) {
            // For a string primitive, getAsBoolean parses the text, so "true" in the file reads as
            // true and any other string reads as false.
            boolean value = current.get(finalKey).getAsBoolean();
            updateCache(key, value);
            return value;
        } else {
            set(key, defaultValue);
            return defaultValue;
        }
    }

    /**
     * Same walk as getString. The cached object is cast to Integer, so any key read here must be
     * cached and set as an int.
     */
    public int getInt(String key, int defaultValue) {
        if (cacheInitialized && configCache.containsKey(key)) {
            return (Integer) configCache.get(key);
        }
        String[] keys = key.split("\\.");
        JsonObject current = config;

        for (int i = 0; i < keys.length - 1; i++) {
            if (!current.has(keys[i]) || !current.get(keys[i]).isJsonObject()) {
                set(key, defaultValue);
                return defaultValue;
            }
            current = current.getAsJsonObject(keys[i]);
        }

        String finalKey = keys[keys.length - 1];
        if (current.has(finalKey)) {
            // Values written by set with an int come back exactly, including negative ones such as
            // the -2147483648 preloaded for inventoryHUD.backgroundColor.
            int value = current.get(finalKey).getAsInt();
            updateCache(key, value);
            return value;
        } else {
            set(key, defaultValue);
            return defaultValue;
        }
    }

    /**
     * Same walk as getString. The cached object is cast to Float, so a key cached as Double, for
     * example after set was called with a double, throws here.
     */
    public float getFloat(String key, float defaultValue) {
        if (cacheInitialized && configCache.containsKey(key)) {
            return (Float) configCache.get(key);
        }
        String[] keys = key.split("\\.");
        JsonObject current = config;

        for (int i = 0; i < keys.length - 1; i++) {
            if (!current.has(keys[i]) || !current.get(keys[i]).isJsonObject()) {
                set(key, defaultValue);
                return defaultValue;
            }
            current = current.getAsJsonObject(keys[i]);
        }

        String finalKey = keys[keys.length - 1];
        if (current.has(finalKey)) {
            // A number written as a double is narrowed to float, so 0.1 in the file comes back as
            // the nearest float value.
            float value = current.get(finalKey).getAsFloat();
            updateCache(key, value);
            return value;
        } else {
            set(key, defaultValue);
            return defaultValue;
        }
    }

    /**
     * Unlike the other getters, the cached path accepts any Number and widens it, so a key cached
     * as Float or Integer still reads as a double; for example, 0.5f gives 0.5.
     */
    public double getDouble(String key, double defaultValue) {
        if (cacheInitialized && configCache.containsKey(key)) {
            Object cached = configCache.get(key);
            if (cached instanceof Number) {
                return ((Number) cached).doubleValue();
            }
            // Reached only when the cached value is not a Number, and then the cast throws
            // ClassCastException.
            return (Double) cached;
        }
        String[] keys = key.split("\\.");
        JsonObject current = config;

        for (int i = 0; i < keys.length - 1; i++) {
            if (!current.has(keys[i]) || !current.get(keys[i]).isJsonObject()) {
                set(key, defaultValue);
                return defaultValue;
            }
            current = current.getAsJsonObject(keys[i]);
        }

        String finalKey = keys[keys.length - 1];
        if (current.has(finalKey)) {
            double value = current.get(finalKey).getAsDouble();
            updateCache(key, value);
            return value;
        } else {
            set(key, defaultValue);
            return defaultValue;
        }
    }
    /**
     * Pattern shared by every accessor below. For a key listed in initializeCache, the default
     * passed here matters only if the key is in neither the cache nor the tree. Preloading stored
     * its own default first, and that one is what a fresh config reports.
     */
    public boolean isEscBlockerEnabled() {
        return getCachedValue("features.escBlocker.enabled", getBoolean("features.escBlocker.enabled", false));
    }
    public boolean isCommHighlightEnabled() {
        return getCachedValue("features.commHighlight.enabled",
                getBoolean("features.commHighlight.enabled", false));
    }
    /**
     * Like the other plain setters, this only calls set, which updates the tree and the cache and
     * requests a rate-limited save. Nothing else is notified.
     */
    public void setCommHighlightEnabled(boolean enabled) {
        set("features.commHighlight.enabled", enabled);
    }

    public void setEscBlockerEnabled(boolean enabled) {
        set("features.escBlocker.enabled", enabled);
    }

    public boolean isDisableNightVisionEnabled() {
        return getCachedValue("features.NVFBDisabler.enabled", getBoolean("features.NVFBDisabler.enabled", false));
    }

    public void setDisableNightVisionEnabled(boolean enabled) {
        set("features.NVFBDisabler.enabled", enabled);
    }

    public boolean isBloomShitEnabled() {
        return getCachedValue("features.bloomShit.enabled", getBoolean("features.bloomShit.enabled", false));
    }

    public boolean isBloodRoomAnnouncerEnabled() {
        return getCachedValue("features.bloodRoomAnnouncer.enabled", getBoolean("features.bloodRoomAnnouncer.enabled", false));
    }

    public void setBloodRoomAnnouncerEnabled(boolean enabled) {
        set("features.bloodRoomAnnouncer.enabled", enabled);
    }

    public boolean isDeathDetectionEnabled() {
        return getCachedValue("features.deathDetection.enabled", getBoolean("features.deathDetection.enabled", false));
    }

    public void setDeathDetectionEnabled(boolean enabled) {
        set("features.deathDetection.enabled", enabled);
    }

    public void setBloomShitEnabled(boolean enabled) {
        set("features.bloomShit.enabled", enabled);
    }

    public boolean isBloomShitHideGrayDamageEnabled() {
        // Passes true, but preloading already stored false, so a fresh config reports false for
        // this key.
        return getCachedValue("features.bloomShit.hideGrayDamage", getBoolean("features.bloomShit.hideGrayDamage", true));
    }

    public void setBloomShitHideGrayDamageEnabled(boolean enabled) {
        set("features.bloomShit.hideGrayDamage", enabled);
    }

    public boolean isBazaarNotifierEnabled() {
        return getCachedValue("features.bazaarNotifier.enabled", getBoolean("features.bazaarNotifier.enabled", false));
    }

    public void setBazaarNotifierEnabled(boolean enabled) {
        set("features.bazaarNotifier.enabled", enabled);
    }

    public boolean isBloomShitHideEnchantDamageEnabled() {
        return getCachedValue("features.bloomShit.hideEnchantDamage", getBoolean("features.bloomShit.hideEnchantDamage", false));
    }

    public void setBloomShitHideEnchantDamageEnabled(boolean enabled) {
        set("features.bloomShit.hideEnchantDamage", enabled);
    }

    public boolean isBloomShitHideSoulweaverSkullsEnabled() {
        return getCachedValue("features.bloomShit.hideSoulweaverSkulls", getBoolean("features.bloomShit.hideSoulweaverSkulls", false));
    }

    public void setBloomShitHideSoulweaverSkullsEnabled(boolean enabled) {
        set("features.bloomShit.hideSoulweaverSkulls", enabled);
    }

    public boolean isBloomShitHide0HealthNametagsEnabled() {
        return getCachedValue("features.bloomShit.hide0HealthNametags", getBoolean("features.bloomShit.hide0HealthNametags", true));
    }

    public void setBloomShitHide0HealthNametagsEnabled(boolean enabled) {
        set("features.bloomShit.hide0HealthNametags", enabled);
    }

    public boolean isBloomShitChatEditorEnabled() {
        return getCachedValue("features.bloomShit.chatEditor", getBoolean("features.bloomShit.chatEditor", true));
    }

    public void setBloomShitChatEditorEnabled(boolean enabled) {
        set("features.bloomShit.chatEditor", enabled);
    }

    public boolean isBloomShitHideFallingBlocksEnabled() {
        return getCachedValue("features.bloomShit.hideFallingBlocks", getBoolean("features.bloomShit.hideFallingBlocks", true));
    }

    public void setBloomShitHideFallingBlocksEnabled(boolean enabled) {
        set("features.bloomShit.hideFallingBlocks", enabled);
    }

    public int getEscBlockerDuration() {
        // An int default, matching the Integer the preload caches for this key.
        return getCachedValue("features.escBlocker.durationMs", getInt("features.escBlocker.durationMs", 3000));
    }

    public void setEscBlockerDuration(int durationMs) {
        set("features.escBlocker.durationMs", durationMs);
    }

    public boolean isBarrierTimerEnabled() {
        return getCachedValue("features.barrierTimer.enabled", getBoolean("features.barrierTimer.enabled", false));
    }

    public void setBarrierTimerEnabled(boolean enabled) {
        set("features.barrierTimer.enabled", enabled);
    }

    public boolean isChestProfitTrackerEnabled() {
        // The chestProfitTracker keys are not preloaded and are separate from the
        // dungeonChestProfitTracker keys. The first call writes false into the tree, caches it and
        // triggers a save.
        return getCachedValue("features.chestProfitTracker.enabled", getBoolean("features.chestProfitTracker.enabled", false));
    }

    public void setChestProfitTrackerEnabled(boolean enabled) {
        set("features.chestProfitTracker.enabled", enabled);
    }

    public boolean isChestProfitTrackerFlexInAllChat() {
        // Not preloaded, so this true is the value written into the file on first read.
        return getCachedValue("features.chestProfitTracker.flexInAllChat", getBoolean("features.chestProfitTracker.flexInAllChat", true));
    }

    public void setChestProfitTrackerFlexInAllChat(boolean enabled) {
        set("features.chestProfitTracker.flexInAllChat", enabled);
    }

    public boolean isChestProfitTrackerFlexInPartyChat() {
        return getCachedValue("features.chestProfitTracker.flexInPartyChat", getBoolean("features.chestProfitTracker.flexInPartyChat", true));
    }

    public void setChestProfitTrackerFlexInPartyChat(boolean enabled) {
        set("features.chestProfitTracker.flexInPartyChat", enabled);
    }

    public boolean isChestProfitTrackerFlexInGuildChat() {
        return getCachedValue("features.chestProfitTracker.flexInGuildChat", getBoolean("features.chestProfitTracker.flexInGuildChat", true));
    }

    public void setChestProfitTrackerFlexInGuildChat(boolean enabled) {
        set("features.chestProfitTracker.flexInGuildChat", enabled);
    }

    public boolean isChatFormatterEnabled() {
        return getCachedValue("features.chatFormatter.enabled", getBoolean("features.chatFormatter.enabled", false));
    }

    public boolean isLagDetectorEnabled() {
        return getCachedValue("features.lagDetector.enabled", getBoolean("features.lagDetector.enabled", false));
    }

    public void setLagDetectorEnabled(boolean enabled) {
        set("features.lagDetector.enabled", enabled);
    }

    public void setChatFormatterEnabled(boolean enabled) {
        set("features.chatFormatter.enabled", enabled);
    }

    public boolean isDeathAnnouncerEnabled() {
        return getCachedValue("features.deathAnnouncer.enabled", getBoolean("features.deathAnnouncer.enabled", false));
    }
    public boolean isCustomTitleEnabled() {
        return getCachedValue("features.customTitle.enabled", getBoolean("features.customTitle.enabled", true));
    }
    public boolean isCustomMainMenuEnabled() {
        return getCachedValue("features.customMainMenu.enabled",
                getBoolean("features.customMainMenu.enabled", true));
    }
    public void setCustomMainMenuEnabled(boolean enabled) {
        set("features.customMainMenu.enabled", enabled);
    }
    public void setCustomTitleEnabled(boolean enabled) {
        set("features.customTitle.enabled", enabled);
    }

    public void setDeathAnnouncerEnabled(boolean enabled) {
        set("features.deathAnnouncer.enabled", enabled);
    }

    public boolean isP3TimerEnabled() {
        return getCachedValue("features.p3Timer.enabled", getBoolean("features.p3Timer.enabled", false));
    }

    public boolean isAntiBotEnabled() {
        return getCachedValue("features.antiBot.enabled", getBoolean("features.antiBot.enabled", false));
    }

    public void setAntiBotEnabled(boolean enabled) {
        set("features.antiBot.enabled", enabled);
    }

    public int getAntiBotMinHypixelLevel() {
        // Not preloaded. The first read writes 20 and caches it as an Integer.
        return getCachedValue("features.antiBot.minHypixelLevel", getInt("features.antiBot.minHypixelLevel", 20));
    }

    public void setAntiBotMinHypixelLevel(int level) {
        set("features.antiBot.minHypixelLevel", level);
    }

    public double getAntiBotMinSkillAverage() {
        // Not preloaded. The first read writes 10.0 and caches a Double, which matches the Double
        // that this getCachedValue call unboxes.
        return getCachedValue("features.antiBot.minSkillAverage", getDouble("features.antiBot.minSkillAverage", 10.0));
    }

    public void setAntiBotMinSkillAverage(double skillAverage) {
        set("features.antiBot.minSkillAverage", skillAverage);
    }

    public int getAntiBotMinRank() {
        // Preloaded as 1, the same value as this default.
        return getCachedValue("features.antiBot.minRank", getInt("features.antiBot.minRank", 1));
    }

    public void setAntiBotMinRank(int rank) {
        set("features.antiBot.minRank", rank);
    }

    public void setP3TimerEnabled(boolean enabled) {
        set("features.p3Timer.enabled", enabled);
    }

    public boolean isChatPunctuationEnabled() {
        return getCachedValue("features.chatFormatter.addPunctuation", getBoolean("features.chatFormatter.addPunctuation", true));
    }

    public void setChatPunctuationEnabled(boolean enabled) {
        set("features.chatFormatter.addPunctuation", enabled);
    }

    public boolean isChatCapitalizationEnabled() {
        return getCachedValue("features.chatFormatter.capitalization", getBoolean("features.chatFormatter.capitalization", true));
    }

    public void setChatCapitalizationEnabled(boolean enabled) {
        set("features.chatFormatter.capitalization", enabled);
    }

    public boolean isFullCapsBlockerEnabled() {
        return getCachedValue("features.chatFormatter.fullCapsBlocker", getBoolean("features.chatFormatter.fullCapsBlocker", false));
    }

    public void setFullCapsBlockerEnabled(boolean enabled) {
        set("features.chatFormatter.fullCapsBlocker", enabled);
    }

    public boolean isWarpCommandsEnabled() {
        // The preload stores false, so a fresh config reports false rather than the true passed
        // here.
        return getCachedValue("features.warpCommands.enabled", getBoolean("features.warpCommands.enabled", true));
    }

    public void setWarpCommandsEnabled(boolean enabled) {
        set("features.warpCommands.enabled", enabled);
    }

    public boolean isWarpSendInChatEnabled() {
        return getCachedValue("features.warpCommands.sendInChat", getBoolean("features.warpCommands.sendInChat", true));
    }

    public void setWarpSendInChatEnabled(boolean enabled) {
        set("features.warpCommands.sendInChat", enabled);
    }

    public boolean isTrollEnabled() {
        return getCachedValue("features.troll.enabled", getBoolean("features.troll.enabled", false));
    }

    public void setTrollEnabled(boolean enabled) {
        set("features.troll.enabled", enabled);
    }

    public boolean isChatPrefixEnabled() {
        return getCachedValue("features.chatPrefix.enabled", getBoolean("features.chatPrefix.enabled", false));
    }

    public boolean isDungeonChestProfitTrackerEnabled() {
        return getCachedValue("features.dungeonChestProfitTracker.enabled", getBoolean("features.dungeonChestProfitTracker.enabled", false));
    }

    public void setDungeonChestProfitTrackerEnabled(boolean enabled) {
        set("features.dungeonChestProfitTracker.enabled", enabled);
    }

    public void setChatPrefixEnabled(boolean enabled) {
        set("features.chatPrefix.enabled", enabled);
    }

    public boolean isDungeonChestSessionTrackingEnabled() {
        return getCachedValue("features.dungeonChestProfitTracker.sessionTracking", getBoolean("features.dungeonChestProfitTracker.sessionTracking", false));
    }

    public void setDungeonChestSessionTrackingEnabled(boolean enabled) {
        set("features.dungeonChestProfitTracker.sessionTracking", enabled);
    }

    public String getChatPrefix() {
        // Same default as the preload. The addPrefix default differs only by a trailing space,
        // which is kept exactly as stored.
        return getCachedValue("features.chatPrefix.prefix", getString("features.chatPrefix.prefix", "[lanvelinClient]"));
    }

    public void setChatPrefix(String prefix) {
        set("features.chatPrefix.prefix", prefix);
    }

    public boolean isAddPrefixEnabled() {
        return getCachedValue("features.addPrefix.enabled", getBoolean("features.addPrefix.enabled", false));
    }

    public void setAddPrefixEnabled(boolean enabled) {
        set("features.addPrefix.enabled", enabled);
    }

    public String getAddPrefix() {
        return getCachedValue("features.addPrefix.prefix", getString("features.addPrefix.prefix", "[lanvelinClient] "));
    }

    public void setAddPrefix(String prefix) {
        set("features.addPrefix.prefix", prefix);
    }

    public boolean isShitterListEnabled() {
        return getCachedValue("shitterlist.enabled", getBoolean("shitterlist.enabled", false));
    }

    public boolean isHideSkytilsErrorsEnabled() {
        return getCachedValue("features.hideSkytilsErrors.enabled", getBoolean("features.hideSkytilsErrors.enabled", false));
    }

    public void setHideSkytilsErrorsEnabled(boolean enabled) {
        set("features.hideSkytilsErrors.enabled", enabled);
    }

    public boolean isBonzoPopEnabled() {
        return getCachedValue("bonzoPop.enabled", getBoolean("bonzoPop.enabled", false));
    }

    public void setBonzoPopEnabled(boolean enabled) {
        set("bonzoPop.enabled", enabled);
    }
    public boolean isBonzoPopEE2NoSpiritMaskEnabled() {
        return getCachedValue("bonzoPop.ee2NoSpiritMask", getBoolean("bonzoPop.ee2NoSpiritMask", false));
    }
    public void setBonzoPopEE2NoSpiritMaskEnabled(boolean enabled) {
        set("bonzoPop.ee2NoSpiritMask", enabled);
    }
    public boolean isHideSkyHanniErrorsEnabled() {
        return getCachedValue("features.hideSkyHanniErrors.enabled", getBoolean("features.hideSkyHanniErrors.enabled", false));
    }

    public void setHideSkyHanniErrorsEnabled(boolean enabled) {
        set("features.hideSkyHanniErrors.enabled", enabled);
    }

    public void setShitterListEnabled(boolean enabled) {
        set("shitterlist.enabled", enabled);
    }

    public boolean isShitterListThrowerKickEnabled() {
        return getCachedValue("shitterlist.throwerkick", getBoolean("shitterlist.throwerkick", false));
    }

    public void setShitterListThrowerKickEnabled(boolean enabled) {
        set("shitterlist.throwerkick", enabled);
    }

    public boolean isShitterListKickReasonEnabled() {
        return getCachedValue("shitterlist.kickReason", getBoolean("shitterlist.kickReason", true));
    }

    public void setShitterListKickReasonEnabled(boolean enabled) {
        set("shitterlist.kickReason", enabled);
    }

    public boolean isShitterListEditPartyFinderEnabled() {
        return getCachedValue("shitterlist.editPartyFinder", getBoolean("shitterlist.editPartyFinder", false));
    }

    public boolean isDuplexDotEnabled() {
        return getCachedValue("features.duplexDot.enabled", getBoolean("features.duplexDot.enabled", false));
    }

    public void setDuplexDotEnabled(boolean enabled) {
        set("features.duplexDot.enabled", enabled);
    }

    public void setShitterListEditPartyFinderEnabled(boolean enabled) {
        set("shitterlist.editPartyFinder", enabled);
    }

    public boolean isShitterListArcherAllowed() {
        return getCachedValue("shitterlist.archerAllowed", getBoolean("shitterlist.archerAllowed", true));
    }

    public void setShitterListArcherAllowed(boolean allowed) {
        set("shitterlist.archerAllowed", allowed);
    }

    public boolean isPre4TrackerEnabled() {
        return getCachedValue("features.pre4Tracker.enabled", getBoolean("features.pre4Tracker.enabled", false));
    }
    public void setPre4TrackerEnabled(boolean enabled) {
        set("features.pre4Tracker.enabled", enabled);
    }
    public boolean isShitterListBerserkerAllowed() {
        return getCachedValue("shitterlist.berserkerAllowed", getBoolean("shitterlist.berserkerAllowed", true));
    }

    public void setShitterListBerserkerAllowed(boolean allowed) {
        set("shitterlist.berserkerAllowed", allowed);
    }

    public boolean isShitterListMageAllowed() {
        return getCachedValue("shitterlist.mageAllowed", getBoolean("shitterlist.mageAllowed", true));
    }
    public boolean isSlayerForceAatroxEnabled() {
        return getCachedValue("slayers.forceAatroxBuff", getBoolean("slayers.forceAatroxBuff", false));
    }
    public boolean isCustomRunesEnabled() {
        return getCachedValue("features.runes.enabled", getBoolean("features.runes.enabled", false));
    }

    public void setCustomRunesEnabled(boolean enabled) {
        set("features.runes.enabled", enabled);
    }

    public double getRunesRadius() {
        // Preloaded as 15.0, so a fresh config returns 15.0, not the 20.0 passed here.
        return getCachedValue("features.runes.radius", getDouble("features.runes.radius", 20.0));
    }

    public void setRunesRadius(double radius) {
        set("features.runes.radius", radius);
    }

    public float getRunesVolume() {
        // Preloaded as 0.5f, so a fresh config returns 0.5 rather than 1.0.
        return getCachedValue("features.runes.volume", getFloat("features.runes.volume", 1.0f));
    }

    public void setRunesVolume(float volume) {
        set("features.runes.volume", volume);
    }

    public boolean isMeowMusicRuneEnabled() {
        return getCachedValue("features.runes.meowMusic.enabled", getBoolean("features.runes.meowMusic.enabled", false));
    }

    public void setMeowMusicRuneEnabled(boolean enabled) {
        set("features.runes.meowMusic.enabled", enabled);
    }

    public boolean isGrandFreezingRuneEnabled() {
        return getCachedValue("features.runes.grandFreezing.enabled", getBoolean("features.runes.grandFreezing.enabled", false));
    }

    public void setGrandFreezingRuneEnabled(boolean enabled) {
        set("features.runes.grandFreezing.enabled", enabled);
    }

    public boolean isGrandSearingRuneEnabled() {
        return getCachedValue("features.runes.grandSearing.enabled", getBoolean("features.runes.grandSearing.enabled", false));
    }

    public void setGrandSearingRuneEnabled(boolean enabled) {
        set("features.runes.grandSearing.enabled", enabled);
    }

    public boolean isSpellboundRuneEnabled() {
        return getCachedValue("features.runes.spellbound.enabled", getBoolean("features.runes.spellbound.enabled", false));
    }

    public void setSpellboundRuneEnabled(boolean enabled) {
        set("features.runes.spellbound.enabled", enabled);
    }
    public void setSlayerForceAatroxEnabled(boolean enabled) {
        set("slayers.forceAatroxBuff", enabled);
    }
    public float getEtherWarpDingVolume() {
        return getCachedValue("features.etherWarpDing.volume", getFloat("features.etherWarpDing.volume", 1.0f));
    }
    public void setEtherWarpDingVolume(float volume) {
        set("features.etherWarpDing.volume", volume);
    }
    public boolean isEtherWarpDingEnabled() {
        return getCachedValue("features.etherWarpDing.enabled", getBoolean("features.etherWarpDing.enabled", false));
    }
    public boolean isRawMouseInputEnabled() {
        return getCachedValue("features.rawMouseInput.enabled", getBoolean("features.rawMouseInput.enabled", false));
    }
    public void setRawMouseInputEnabled(boolean enabled) {
        set("features.rawMouseInput.enabled", enabled);
    }
    public int getRawMouseInputMaxChange() {
        // Preloaded as Integer 0; the setter must pass an int so the cached type stays Integer.
        return getCachedValue("features.rawMouseInput.maxChange", getInt("features.rawMouseInput.maxChange", 0));
    }
    public boolean isDiscordRPCEnabled() {
        return getCachedValue("features.discordRPC.enabled", getBoolean("features.discordRPC.enabled", true));
    }
    public void setDiscordRPCEnabled(boolean enabled) {
        set("features.discordRPC.enabled", enabled);
    }
    public void setRawMouseInputMaxChange(int maxChange) {
        set("features.rawMouseInput.maxChange", maxChange);
    }
    public boolean isPartyAutoChatEnabled() {
        return getCachedValue("features.uwuAddonsStuff.partyAutoChat.enabled", getBoolean("features.uwuAddonsStuff.partyAutoChat.enabled", false));
    }
    public boolean isLimboDisablerEnabled() {
        return getCachedValue("features.limboDisabler.enabled", getBoolean("features.limboDisabler.enabled", false));
    }
    public void setLimboDisablerEnabled(boolean enabled) {
        set("features.limboDisabler.enabled", enabled);
    }
    public void setPartyAutoChatEnabled(boolean enabled) {
        set("features.uwuAddonsStuff.partyAutoChat.enabled", enabled);
    }
    public boolean isBatDeathDetectorEnabled() {
        // batDetector.enabled is not preloaded, unlike batDetector.titleEnabled, so its first read
        // writes false into the file.
        return getCachedValue("features.uwuAddonsStuff.batDetector.enabled", getBoolean("features.uwuAddonsStuff.batDetector.enabled", false));
    }

    public void setBatDeathDetectorEnabled(boolean enabled) {
        set("features.uwuAddonsStuff.batDetector.enabled", enabled);
    }

    public void setEtherWarpDingEnabled(boolean enabled) {
        set("features.etherWarpDing.enabled", enabled);
    }
    public void setShitterListMageAllowed(boolean allowed) {
        set("shitterlist.mageAllowed", allowed);
    }

    public boolean isShitterListHealerAllowed() {
        return getCachedValue("shitterlist.healerAllowed", getBoolean("shitterlist.healerAllowed", true));
    }

    public boolean isLeapHideAfterLeapEnabled() {
        return getCachedValue("features.leapMessage.hideAfterLeap", getBoolean("features.leapMessage.hideAfterLeap", false));
    }
    public void setLeapHideAfterLeapEnabled(boolean enabled) {
        set("features.leapMessage.hideAfterLeap", enabled);
    }
    public double getLeapHideTime() {
        return getCachedValue("features.leapMessage.hideTime", getDouble("features.leapMessage.hideTime", 3.0));
    }

    public void setLeapHideTime(double time) {
        set("features.leapMessage.hideTime", time);
    }

    public double getLeapHideDistance() {
        return getCachedValue("features.leapMessage.hideDistance", getDouble("features.leapMessage.hideDistance", 5.0));
    }

    public void setLeapHideDistance(double distance) {
        set("features.leapMessage.hideDistance", distance);
    }
    public void setShitterListHealerAllowed(boolean allowed) {
        set("shitterlist.healerAllowed", allowed);
    }

    public boolean isShitterListTankAllowed() {
        return getCachedValue("shitterlist.tankAllowed", getBoolean("shitterlist.tankAllowed", true));
    }

    public void setShitterListTankAllowed(boolean allowed) {
        set("shitterlist.tankAllowed", allowed);
    }

    public String getShitterListThrowerMessage() {
        // The cache holds the preloaded "[lanvelinClient]" text, so a fresh config returns that
        // instead of this "[ZC]" default.
        return getCachedValue("shitterlist.throwerMessage", getString("shitterlist.throwerMessage", "[ZC] Kicked {user} for being a shitter"));
    }

    public void setShitterListThrowerMessage(String message) {
        set("shitterlist.throwerMessage", message);
    }

    public String getShitterListClassKickMessage() {
        // The value returned is the one written by preloading or by the constructor's migration,
        // never this "[ZC]" text unless the key is missing while the cache is off.
        return getCachedValue("shitterlist.classKickMessage", getString("shitterlist.classKickMessage", "[ZC] {user} has been kicked for being an unwanted class! ({class})"));
    }
    public boolean isDungeonChestAverageEnabled() {
        return getCachedValue("features.dungeonChestProfitTracker.showAverage", getBoolean("features.dungeonChestProfitTracker.showAverage", true));
    }

    public boolean isP4DespawnEnabled() {
        return getCachedValue("features.p4Despawn.enabled", getBoolean("features.p4Despawn.enabled", false));
    }

    public void setP4DespawnEnabled(boolean enabled) {
        set("features.p4Despawn.enabled", enabled);
    }

    public boolean isP4DespawnForceP3Enabled() {
        return getCachedValue("features.p4Despawn.forceP3", getBoolean("features.p4Despawn.forceP3", false));
    }

    public void setP4DespawnForceP3Enabled(boolean enabled) {
        set("features.p4Despawn.forceP3", enabled);
    }

    public boolean isP4DespawnDepthCheckEnabled() {
        return getCachedValue("features.p4Despawn.depthCheck", getBoolean("features.p4Despawn.depthCheck", false));
    }
    public void setP4DespawnDepthCheckEnabled(boolean enabled) {
        set("features.p4Despawn.depthCheck", enabled);
    }
    public boolean isLeapMessageEnabled() {
        return getCachedValue("features.leapMessage.enabled", getBoolean("features.leapMessage.enabled", false));
    }

    public void setLeapMessageEnabled(boolean enabled) {
        set("features.leapMessage.enabled", enabled);
    }

    public String getLeapMessageText() {
        // The preload stores "[ZC] Leaped To ${name}", which is what a fresh config returns
        // instead of this default.
        return getCachedValue("features.leapMessage.message", getString("features.leapMessage.message", "[ZC] Hello ${name}!"));
    }

    public void setLeapMessageText(String message) {
        set("features.leapMessage.message", message);
    }

    public void setDungeonChestAverageEnabled(boolean enabled) {
        set("features.dungeonChestProfitTracker.showAverage", enabled);
    }
    public void setShitterListClassKickMessage(String message) {
        set("shitterlist.classKickMessage", message);
    }

    public boolean isShitterListDebugEnabled() {
        return getCachedValue("shitterlist.debug", getBoolean("shitterlist.debug", false));
    }

    public void setShitterListDebugEnabled(boolean enabled) {
        set("shitterlist.debug", enabled);
    }

    public void updateShitterListClassKickMessageToNewFormat() {
        // The empty default makes a missing key first get written as "" by getString's set. The
        // isEmpty check below then catches it, so a fresh config also receives the new message.
        String currentMessage = getString("shitterlist.classKickMessage", "");
        String oldMessage = "[lanvelinClient] {user} has been kicked for being an {class}";
        String newMessage = "[lanvelinClient] {user} has been kicked for being an unwanted class! ({class})";

        // Only the exact old text or an empty value is replaced, so a user-written message such as
        // "{user} got kicked ({class})" is kept. If this is called after the cache is built,
        // getString answers from the cache.
        if (currentMessage.equals(oldMessage) || currentMessage.isEmpty()) {
            set("shitterlist.classKickMessage", newMessage);
        }
    }

    public boolean isAutokickSkyblockerEnabled() {
        return getCachedValue("autokick.skyblocker.enabled", getBoolean("autokick.skyblocker.enabled", false));
    }

    public String getDeathAnnouncerMessage() {
        // The preloaded message is returned for a fresh config, not this default.
        return getCachedValue("features.deathAnnouncer.message", getString("features.deathAnnouncer.message", "lol ${name} died"));
    }

    public void setDeathAnnouncerMessage(String message) {
        set("features.deathAnnouncer.message", message);
    }

    public void setAutokickSkyblockerEnabled(boolean enabled) {
        set("autokick.skyblocker.enabled", enabled);
    }

    public boolean isAutokickRecentlyKickedEnabled() {
        return getCachedValue("autokick.recentlyKicked.enabled", getBoolean("autokick.recentlyKicked.enabled", false));
    }

    public boolean isDeathSoundEnabled() {
        return getCachedValue("features.deathSound.enabled", getBoolean("features.deathSound.enabled", false));
    }

    public boolean isAutoUpdateEnabled() {
        return getCachedValue("features.autoUpdate.enabled", getBoolean("features.autoUpdate.enabled", true));
    }

    public void setAutoUpdateEnabled(boolean enabled) {
        set("features.autoUpdate.enabled", enabled);
    }

    public void setDeathSoundEnabled(boolean enabled) {
        set("features.deathSound.enabled", enabled);
    }

    public float getDeathSoundVolume() {
        return getCachedValue("features.deathSound.volume", getFloat("features.deathSound.volume", 1.0f));
    }

    public void setDeathSoundVolume(float volume) {
        set("features.deathSound.volume", volume);
    }

    public void setAutokickRecentlyKickedEnabled(boolean enabled) {
        set("autokick.recentlyKicked.enabled", enabled);
    }

    public boolean isAutoSprintEnabled() {
        return getCachedValue("features.autoSprint.enabled", getBoolean("features.autoSprint.enabled", false));
    }

    public void setAutoSprintEnabled(boolean enabled) {
        set("features.autoSprint.enabled", enabled);
    }

    public boolean isNebulaScoreboardEnabled() {
        return getCachedValue("features.nebulaScoreboard.enabled", getBoolean("features.nebulaScoreboard.enabled", false));
    }

    public void setNebulaScoreboardEnabled(boolean enabled) {
        set("features.nebulaScoreboard.enabled", enabled);
    }

    public boolean isWeatherChangerEnabled() {
        return getCachedValue("features.weatherChanger.enabled", getBoolean("features.weatherChanger.enabled", false));
    }

    public void setWeatherChangerEnabled(boolean enabled) {
        set("features.weatherChanger.enabled", enabled);
        // The key is stored first, and then the singleton receives the new state and a reference
        // to this manager.
        WeatherChanger weatherChanger = WeatherChanger.getInstance();
        weatherChanger.setEnabled(enabled);
        weatherChanger.saveToConfig(this);
    }

    public boolean isI4HelperEnabled() {
        return getCachedValue("features.i4Helper.enabled", getBoolean("features.i4Helper.enabled", false));
    }

    public void setI4HelperEnabled(boolean enabled) {
        set("features.i4Helper.enabled", enabled);
    }

    public boolean isWeatherChangerClearEnabled() {
        return getCachedValue("features.weatherChanger.clear", getBoolean("features.weatherChanger.clear", false));
    }

    public boolean isAutocorrectInDMsEnabled() {
        return getCachedValue("features.chatFormatter.autocorrectInDMs", getBoolean("features.chatFormatter.autocorrectInDMs", true));
    }
    public void setAutocorrectInDMsEnabled(boolean enabled) {
        set("features.chatFormatter.autocorrectInDMs", enabled);
    }
    public boolean isTellNotAllowedEnabled() {
        // Not wrapped in getCachedValue and not preloaded, but getBoolean caches the value after
        // the first read, so later calls are served from the cache anyway. This key sits at the
        // root under warpCommands, not under features.warpCommands.
        return getBoolean("warpCommands.tellNotAllowed", true);
    }
    public void setTellNotAllowedEnabled(boolean enabled) {
        set("warpCommands.tellNotAllowed", enabled);
        // set has already requested a save. If that request wrote at once, this one falls inside
        // the cooldown and only schedules a delayed write; if a delayed write was already pending,
        // it does nothing.
        save();
    }
    public boolean isHotbarScrollDisabled() {
        // Root-level key, not preloaded; the first read writes false into the file.
        return getBoolean("hotbarScrollDisabled", false);
    }
    public void setHotbarScrollDisabled(boolean disabled) {
        set("hotbarScrollDisabled", disabled);
        save();
    }

    public void setWeatherChangerClearEnabled(boolean enabled) {
        set("features.weatherChanger.clear", enabled);

        // Enabling one weather kind clears the other three, so at most one stays on; disabling one
        // leaves the others as they are. Each set requests a save, but at most one write happens
        // right away and the rest merge into a single delayed write.
        if (enabled) {
            set("features.weatherChanger.rain", false);
            set("features.weatherChanger.thunderstorm", false);
            set("features.weatherChanger.snow", false);
        }
        // The singleton is told only this kind's new state, and only after the config keys are
        // written.
        WeatherChanger.getInstance().setClearEnabled(enabled);
    }

    public float getEtherWarpDingPitch() {
        return getCachedValue("features.etherWarpDing.pitch", getFloat("features.etherWarpDing.pitch", 1.0f));
    }
    public boolean isJawbusAlertEnabled() {
        return getCachedValue("features.jawbusAlert.enabled", getBoolean("features.jawbusAlert.enabled", false));
    }
    public boolean isJawbusAlertSendInAllChatEnabled() {
        return getCachedValue("features.jawbusAlert.sendInAllChat", getBoolean("features.jawbusAlert.sendInAllChat", true));
    }
    public void setJawbusAlertSendInAllChatEnabled(boolean enabled) {
        set("features.jawbusAlert.sendInAllChat", enabled);
    }
    public boolean isJawbusAlertSendInPartyChatEnabled() {
        return getCachedValue("features.jawbusAlert.sendInPartyChat", getBoolean("features.jawbusAlert.sendInPartyChat", false));
    }
    public boolean isRemovePrefixFromChatEnabled() {
        return getCachedValue("features.removePrefixFromChat.enabled", getBoolean("features.removePrefixFromChat.enabled", false));
    }
    public void setRemovePrefixFromChatEnabled(boolean enabled) {
        set("features.removePrefixFromChat.enabled", enabled);
    }
    public void setJawbusAlertSendInPartyChatEnabled(boolean enabled) {
        set("features.jawbusAlert.sendInPartyChat", enabled);
    }
    public void setJawbusAlertEnabled(boolean enabled) {
        set("features.jawbusAlert.enabled", enabled);
    }
    public void setEtherWarpDingPitch(float pitch) {
        set("features.etherWarpDing.pitch", pitch);
    }

    public boolean isWeatherChangerRainEnabled() {
        return getCachedValue("features.weatherChanger.rain", getBoolean("features.weatherChanger.rain", false));
    }

    public void setWeatherChangerRainEnabled(boolean enabled) {
        set("features.weatherChanger.rain", enabled);

        if (enabled) {
            set("features.weatherChanger.clear", false);
            set("features.weatherChanger.thunderstorm", false);
            set("features.weatherChanger.snow", false);
        }
        // Runs after the other three keys have been cleared in the config when rain was enabled.
        WeatherChanger.getInstance().setRainEnabled(enabled);
    }

    public boolean isWeatherChangerThunderstormEnabled() {
        return getCachedValue("features.weatherChanger.thunderstorm", getBoolean("features.weatherChanger.thunderstorm", false));
    }

    public void setWeatherChangerThunderstormEnabled(boolean enabled) {
        set("features.weatherChanger.thunderstorm", enabled);

        if (enabled) {
            set("features.weatherChanger.clear", false);
            set("features.weatherChanger.rain", false);
            set("features.weatherChanger.snow", false);
        }

        // Runs after the other three keys have been cleared in the config when thunderstorm was
        // enabled.
        WeatherChanger.getInstance().setThunderstormEnabled(enabled);
    }

    public boolean isWeatherChangerSnowEnabled() {
        return getCachedValue("features.weatherChanger.snow", getBoolean("features.weatherChanger.snow", false));
    }

    public void setWeatherChangerSnowEnabled(boolean enabled) {
        set("features.weatherChanger.snow", enabled);

        if (enabled) {
            set("features.weatherChanger.clear", false);
            set("features.weatherChanger.rain", false);
            set("features.weatherChanger.thunderstorm", false);
        }

        // Runs after the other three keys have been cleared in the config when snow was enabled.
        WeatherChanger.getInstance().setSnowEnabled(enabled);
    }
    public boolean isTimeChangerEnabled() {
        return getCachedValue("features.timeChanger.enabled", getBoolean("features.timeChanger.enabled", false));
    }

    public void setTimeChangerEnabled(boolean enabled) {
        set("features.timeChanger.enabled", enabled);

        TimeChanger timeChanger = TimeChanger.getInstance();
        // The null check lets this setting be stored even when no TimeChanger instance exists yet.
        if (timeChanger != null) {
            timeChanger.setEnabled(enabled);
        }
    }

    public String getTimeChangerMode() {
        return getCachedValue("features.timeChanger.mode", getString("features.timeChanger.mode", "NOON"));
    }

    public void setTimeChangerMode(String mode) {
        set("features.timeChanger.mode", mode);
        TimeChanger timeChanger = TimeChanger.getInstance();
        if (timeChanger != null) {
            try {
                // The mode is stored exactly as given, and only the instance falls back. Example:
                // "DUSK" is saved as "DUSK", valueOf throws, and the instance gets NOON;
                // isTimeChangerNoonEnabled still returns false because it compares the stored
                // text.
                timeChanger.setTimeMode(TimeChanger.TimeMode.valueOf(mode));
            } catch (IllegalArgumentException e) {
                timeChanger.setTimeMode(TimeChanger.TimeMode.NOON);
            }
        }
    }

    public boolean isTimeChangerDayEnabled() {
        // An exact, case-sensitive comparison with the stored mode, so "day" does not match.
        return getTimeChangerMode().equals("DAY");
    }

    public void setTimeChangerDayEnabled(boolean enabled) {
        // Passing false changes nothing and the previous mode stays selected; a mode is only
        // replaced by enabling another one.
        if (enabled) {
            setTimeChangerMode("DAY");
        }
    }

    public boolean isTimeChangerNoonEnabled() {
        return getTimeChangerMode().equals("NOON");
    }

    public void setTimeChangerNoonEnabled(boolean enabled) {
        if (enabled) {
            setTimeChangerMode("NOON");
        }
    }

    public boolean isTimeChangerNightEnabled() {
        return getTimeChangerMode().equals("NIGHT");
    }

    public void setTimeChangerNightEnabled(boolean enabled) {
        if (enabled) {
            setTimeChangerMode("NIGHT");
        }
    }

    public boolean isTimeChangerMidnightEnabled() {
        return getTimeChangerMode().equals("MIDNIGHT");
    }

    public void setTimeChangerMidnightEnabled(boolean enabled) {
        if (enabled) {
            setTimeChangerMode("MIDNIGHT");
        }
    }
    public boolean isRagAxeAlertEnabled() {
        return getCachedValue("features.ragAxeAlert.enabled", getBoolean("features.ragAxeAlert.enabled", false));
    }
    public void setRagAxeAlertEnabled(boolean enabled) {
        set("features.ragAxeAlert.enabled", enabled);
    }
    public String getRagAxeAlertText() {
        // Preloaded as lowercase "rag", which is what a fresh config returns instead of "Rag".
        return getCachedValue("features.ragAxeAlert.text", getString("features.ragAxeAlert.text", "Rag"));
    }
    public void setRagAxeAlertText(String text) {
        set("features.ragAxeAlert.text", text);
    }
    public boolean isRagAxeAlertSoundEnabled() {
        return getCachedValue("features.ragAxeAlert.soundEnabled", getBoolean("features.ragAxeAlert.soundEnabled", true));
    }
    public void setRagAxeAlertSoundEnabled(boolean enabled) {
        set("features.ragAxeAlert.soundEnabled", enabled);
    }

    public float getRagAxeAlertSoundVolume() {
        return getCachedValue("features.ragAxeAlert.soundVolume", getFloat("features.ragAxeAlert.soundVolume", 0.5f));
    }

    public void setRagAxeAlertSoundVolume(float volume) {
        set("features.ragAxeAlert.soundVolume", volume);
    }

    public boolean isBatDeathTitleEnabled() {
        return getCachedValue("features.uwuAddonsStuff.batDetector.titleEnabled",
                getBoolean("features.uwuAddonsStuff.batDetector.titleEnabled", false));
    }

    public void setBatDeathTitleEnabled(boolean enabled) {
        set("features.uwuAddonsStuff.batDetector.titleEnabled", enabled);
    }

    public boolean isPre4TrackerTitleEnabled() {
        return getCachedValue("features.pre4Tracker.titleEnabled",
                getBoolean("features.pre4Tracker.titleEnabled", false));
    }

    public void setPre4TrackerTitleEnabled(boolean enabled) {
        set("features.pre4Tracker.titleEnabled", enabled);
    }

    public boolean isPre4TrackerSoundEnabled() {
        return getCachedValue("features.pre4Tracker.soundEnabled",
                getBoolean("features.pre4Tracker.soundEnabled", false));
    }

    public void setPre4TrackerSoundEnabled(boolean enabled) {
        set("features.pre4Tracker.soundEnabled", enabled);
    }

    public float getPre4TrackerSoundVolume() {
        return getCachedValue("features.pre4Tracker.soundVolume",
                getFloat("features.pre4Tracker.soundVolume", 0.5f));
    }

    public void setPre4TrackerSoundVolume(float volume) {
        set("features.pre4Tracker.soundVolume", volume);
    }
    public boolean isTimeChangerSunriseEnabled() {
        // Same exact-text check as the other modes. SUNRISE, EVENING and SUNDOWN are never the
        // preloaded mode, so they are true only after their setters run.
        return getTimeChangerMode().equals("SUNRISE");
    }

    public void setTimeChangerSunriseEnabled(boolean enabled) {
        if (enabled) {
            setTimeChangerMode("SUNRISE");
        }
    }

    public boolean isTimeChangerEveningEnabled() {
        return getTimeChangerMode().equals("EVENING");
    }

    public void setTimeChangerEveningEnabled(boolean enabled) {
        if (enabled) {
            setTimeChangerMode("EVENING");
        }
    }

    public boolean isTimeChangerSundownEnabled() {
        return getTimeChangerMode().equals("SUNDOWN");
    }

    public void setTimeChangerSundownEnabled(boolean enabled) {
        if (enabled) {
            setTimeChangerMode("SUNDOWN");
        }
    }


    public boolean isInventoryHUDEnabled() {
        // Preloaded as false, so a fresh config reports the HUD as off despite the true passed
        // here.
        return getCachedValue("inventoryHUD.enabled", getBoolean("inventoryHUD.enabled", true));
    }

    public void setInventoryHUDEnabled(boolean enabled) {
        set("inventoryHUD.enabled", enabled);
    }

    public boolean isInventoryHUDHotbarEnabled() {
        return getCachedValue("inventoryHUD.showHotbar", getBoolean("inventoryHUD.showHotbar", true));
    }

    public void setInventoryHUDHotbarEnabled(boolean enabled) {
        set("inventoryHUD.showHotbar", enabled);
    }

    public boolean isInventoryHUDBackgroundEnabled() {
        return getCachedValue("inventoryHUD.showBackground", getBoolean("inventoryHUD.showBackground", false));
    }

    /**
     * Gets the saved theme name
     */
    public String getTheme() {
        // gui.theme is not preloaded, so the first call writes "default" into the file and caches
        // it; later calls return the cached text.
        return getString("gui.theme", "default");
    }

    /**
     * Sets the theme by name
     */
    public void setTheme(String theme) {
        set("gui.theme", theme);
    }

    public void setInventoryHUDBackgroundEnabled(boolean enabled) {
        set("inventoryHUD.showBackground", enabled);
    }

    public boolean isInventoryHUDTransparent() {
        return getCachedValue("inventoryHUD.transparentBackground", getBoolean("inventoryHUD.transparentBackground", true));
    }

    public void setInventoryHUDTransparent(boolean transparent) {
        set("inventoryHUD.transparentBackground", transparent);
    }

    public int getInventoryHUDX() {
        return getCachedValue("inventoryHUD.x", getInt("inventoryHUD.x", 10));
    }

    public void setInventoryHUDX(int x) {
        set("inventoryHUD.x", x);
    }

    public int getInventoryHUDY() {
        return getCachedValue("inventoryHUD.y", getInt("inventoryHUD.y", 10));
    }

    public void setInventoryHUDY(int y) {
        set("inventoryHUD.y", y);
    }

    public int getInventoryHUDBackgroundColor() {
        // Preloaded as the same negative int. setInventoryHUDBackgroundColor passes an int, which
        // keeps getInt's Integer cast valid.
        return getCachedValue("inventoryHUD.backgroundColor", getInt("inventoryHUD.backgroundColor", 0x80000000));
    }

    public void setInventoryHUDBackgroundColor(int color) {
        set("inventoryHUD.backgroundColor", color);
    }

    public int getInventoryHUDSlotColor() {
        return getCachedValue("inventoryHUD.slotColor", getInt("inventoryHUD.slotColor", 0x40FFFFFF));
    }

    public void setInventoryHUDSlotColor(int color) {
        set("inventoryHUD.slotColor", color);
    }

    /**
     * Example: parent "dungeons" and dependent "map" are stored at savedStates, then dungeons,
     * then map. Names that contain dots split into extra levels, because set splits the whole
     * combined key.
     */
    public void saveDependentModuleState(String parentModule, String dependentModule, boolean state) {
        set("savedStates." + parentModule + "." + dependentModule, state);
    }

    public boolean getDependentModuleState(String parentModule, String dependentModule, boolean defaultValue) {
        // Writes defaultValue into the tree and the cache when the entry is missing, so call
        // hasDependentModuleState first to tell a saved state from a default.
        return getBoolean("savedStates." + parentModule + "." + dependentModule, defaultValue);
    }

    public boolean hasDependentModuleState(String parentModule, String dependentModule) {
        // Reads the tree directly, two levels deep, and creates nothing. The && chain stops at the
        // first missing level, so a missing savedStates or parent gives false.
        return config.has("savedStates") &&
                config.getAsJsonObject("savedStates").has(parentModule) &&
                config.getAsJsonObject("savedStates").getAsJsonObject(parentModule).has(dependentModule);
    }

    /**
     * Rebuilds the preload from the current tree. Clearing first matters because otherwise
     * initializeCache's getters would answer from the old cached entries.
     */
    public void refreshCache() {
        configCache.clear();
        // While this is false, accessors bypass the cache and read the tree, so readers during the
        // rebuild still get the stored values.
        cacheInitialized = false;
        // Keys that were cached only through updateCache, and are not listed in initializeCache,
        // are dropped here and come back on their next read.
        initializeCache();
    }
}

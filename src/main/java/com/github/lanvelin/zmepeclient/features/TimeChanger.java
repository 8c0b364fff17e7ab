package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;

import net.minecraft.client.Minecraft;

/**
 * Manages time change functionality using Minecraft's specific world time values
 */
public class TimeChanger {

    /**
     * The constructor also assigns this field, so any later new TimeChanger() replaces the
     * instance that getInstance returns.
     */
    private static TimeChanger instance;

    private boolean enabled = false;
    /**
     * TIME_VALUES, TIME_NAMES and the TimeMode indexes run in parallel, so timeMode must stay
     * within 0 to 6 and a new mode has to be added to all three in the same position.
     */
    private int timeMode = 1; // 0-6, index into TIME_VALUES (default to Noon)

    // World time in ticks for each mode
    private static final long[] TIME_VALUES = {
            1000L,  // Day (start of day)
            6000L,  // Noon (peak of day)
            12000L, // Evening (sunset start)
            13000L, // Night (sunset complete)
            15000L, // Sundown (full night)
            18000L, // Midnight (middle of night)
            23000L  // Sunrise (pre-dawn)
    };

    /**
     * This must have the same order and length as TIME_VALUES, because one timeMode indexes both.
     */
    private static final String[] TIME_NAMES = {"Day", "Noon", "Evening", "Night", "Sundown", "Midnight", "Sunrise"};

    public enum TimeMode {
        DAY(0),
        NOON(1),
        EVENING(2),
        NIGHT(3),
        SUNDOWN(4),
        MIDNIGHT(5),
        SUNRISE(6);

        private final int index;

        TimeMode(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public long getTime() {
            return TIME_VALUES[index];
        }

        public String getDisplayName() {
            return TIME_NAMES[index];
        }
    }

    public TimeChanger() {
        instance = this;
    }

    /**
     * Get the single instance of TimeChanger
     */
    public static TimeChanger getInstance() {
        if (instance == null) {
            instance = new TimeChanger();
        }
        return instance;
    }

    /**
     * Toggle time changer on/off
     */
    public void toggle() {
        this.enabled = !this.enabled;
        if (enabled) {
            updateWorldTime();
        }
    }

    /**
     * Cycle through time modes
     */
    public void cycleTimeMode() {
        // The mode wraps after the last entry, so Sunrise (6) goes to Day (0).
        timeMode = (timeMode + 1) % TIME_VALUES.length;
        if (enabled) {
            updateWorldTime();
        }
    }

    /**
     * Update the world time immediately
     */
    private void updateWorldTime() {
        Minecraft mc = Minecraft.func_71410_x();
        // With no world loaded, only the mode changes, and nothing applies the time until the next
        // enabling change or mode change.
        if (mc.field_71441_e != null) {
            mc.field_71441_e.func_72877_b(getCurrentTimeValue());
        }
    }

    /**
     * Get current time mode index
     */
    public int getTimeMode() {
        return timeMode;
    }

    /**
     * Set time mode by index
     */
    public void setTimeMode(int mode) {
        // An out-of-range index is ignored and leaves the current mode unchanged.
        if (mode >= 0 && mode < TIME_VALUES.length) {
            this.timeMode = mode;
            if (enabled) {
                updateWorldTime();
            }
        }
    }

    /**
     * Get current time mode as enum
     */
    public TimeMode getTimeModeEnum() {
        // This relies on the enum declaration order matching each constant's index.
        return TimeMode.values()[timeMode];
    }

    /**
     * Set time mode using enum
     */
    public void setTimeMode(TimeMode mode) {
        setTimeMode(mode.getIndex());
    }

    /**
     * Check if time changer is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set enabled state
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            updateWorldTime();
        }
    }

    /**
     * Get current time mode name
     */
    public String getCurrentTimeName() {
        return TIME_NAMES[timeMode];
    }

    /**
     * Get current time value in ticks
     */
    public long getCurrentTimeValue() {
        return TIME_VALUES[timeMode];
    }

    /**
     * Convert time to 12-hour format for display
     */
    public static String formatTime(long time) {
        // Convert 00 = sunrise
        long timeOfDay = (time + 6000) % 24000;

        // For example, time 18000 gives timeOfDay 0, which shows as 12:00 AM, and time 6500 gives
        // 12500, which shows as 12:30 PM.
        long hours = (timeOfDay / 1000) % 24;
        // This scales 0 to 999 ticks into 0 to 59 minutes, so 500 ticks gives 30.
        long minutes = ((timeOfDay % 1000) * 60) / 1000;

        String period = hours >= 12 ? "PM" : "AM";
        if (hours == 0) hours = 12;
        else if (hours > 12) hours -= 12;

        return String.format("%02d:%02d %s", hours, minutes, period);
    }

    /**
     * Get all time modes as array
     */
    public String[] getTimeModes() {
        return TIME_NAMES.clone();
    }

    /**
     * Load time changer state from config
     */
    public void loadFromConfig(ConfigManager config) {
        // Loading never calls updateWorldTime, so a loaded enabled state changes no world time
        // until the next toggle, set or cycle.
        enabled = config.getBoolean("features.timeChanger.enabled", false);

        String savedMode = config.getString("features.timeChanger.mode", "NOON");
        try {
            // The mode is stored by enum name, so renaming a constant makes a saved value fall
            // back to NOON.
            this.timeMode = TimeMode.valueOf(savedMode).getIndex();
        } catch (IllegalArgumentException e) {
            // Default to NOON if invalid
            this.timeMode = 1;
        }
    }

    /**
     * Save time changer state to config
     */
    public void saveToConfig(ConfigManager config) {
        config.set("features.timeChanger.enabled", enabled);
        // name() writes the form that loadFromConfig parses back with valueOf.
        config.set("features.timeChanger.mode", getTimeModeEnum().name());
    }
}

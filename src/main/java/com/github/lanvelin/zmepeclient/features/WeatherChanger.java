package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;

/**
 * Only holds the selection. The strength getters ignore enabled, so callers check isEnabled.
 */
public class WeatherChanger {

    /**
     * The constructor also assigns this field, so a later new WeatherChanger() replaces the shared
     * instance.
     */
    private static WeatherChanger instance;

    private boolean enabled = false;
    private WeatherType weatherType = WeatherType.CLEAR;

    public enum WeatherType {
        CLEAR("Clear"),
        RAIN("Rain"),
        THUNDERSTORM("Thunderstorm"),
        SNOW("Snow");

        private final String displayName;

        WeatherType(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public WeatherType next() {
            WeatherType[] values = values();
            // The order wraps, so THUNDERSTORM goes to SNOW and SNOW goes to CLEAR.
            return values[(ordinal() + 1) % values.length];
        }
    }

    public WeatherChanger() {
        instance = this;
    }

    /**
     * Get the single instance of WeatherChanger
     */
    public static WeatherChanger getInstance() {
        if (instance == null) {
            instance = new WeatherChanger();
        }
        return instance;
    }

    /**
     * Toggle weather changer on/off
     */
    public void toggle() {
        this.enabled = !this.enabled;
    }

    /**
     * Cycle through weather types
     */
    public void cycleWeatherType() {
        weatherType = weatherType.next();
    }

    /**
     * Get current enabled state
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set enabled state
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Get current weather type
     */
    public WeatherType getWeatherType() {
        return weatherType;
    }

    /**
     * Set weather type directly
     */
    public void setWeatherType(WeatherType type) {
        this.weatherType = type;
    }

    /**
     * Get rain strength for the currently selected weather
     * 0.0 = no effect, 1.0 = full effect
     */
    public float getRainStrength() {
        // RAIN and SNOW both report full rain strength, and this method never checks enabled.
        switch (weatherType) {
            case CLEAR:
                return 0.0F;
            case RAIN:
            case SNOW:
                return 1.0F;
            case THUNDERSTORM:
                return 1.0F;
            default:
                return 0.0F;
        }
    }

    /**
     * Get thunder strength for the currently selected weather
     * 0.0 = no thunder, 1.0 = full thunder
     */
    public float getThunderStrength() {
        switch (weatherType) {
            case THUNDERSTORM:
                return 1.0F;
            default:
                return 0.0F;
        }
    }

    /**
     * Convenience methods for specific weather types
     */
    public boolean isClearEnabled() {
        return enabled && weatherType == WeatherType.CLEAR;
    }

    public void setClearEnabled(boolean enabled) {
        // Setting a type to true does nothing while the changer is disabled. Setting it to false
        // reverts to CLEAR only when that type is current.
        if (enabled && this.enabled) {
            this.weatherType = WeatherType.CLEAR;
        } else if (weatherType == WeatherType.CLEAR && !enabled) {
            // Keep clear as default
            this.weatherType = WeatherType.CLEAR;
        }
    }

    public boolean isRainEnabled() {
        return enabled && weatherType == WeatherType.RAIN;
    }

    public void setRainEnabled(boolean enabled) {
        if (enabled && this.enabled) {
            this.weatherType = WeatherType.RAIN;
        } else if (weatherType == WeatherType.RAIN && !enabled) {
            // Return to clear when disabling rain
            this.weatherType = WeatherType.CLEAR;
        }
    }

    public boolean isThunderstormEnabled() {
        return enabled && weatherType == WeatherType.THUNDERSTORM;
    }

    public void setThunderstormEnabled(boolean enabled) {
        if (enabled && this.enabled) {
            this.weatherType = WeatherType.THUNDERSTORM;
        } else if (weatherType == WeatherType.THUNDERSTORM && !enabled) {
            // Return to clear when disabling thunderstorm
            this.weatherType = WeatherType.CLEAR;
        }
    }

    public boolean isSnowEnabled() {
        return enabled && weatherType == WeatherType.SNOW;
    }

    public void setSnowEnabled(boolean enabled) {
        if (enabled && this.enabled) {
            this.weatherType = WeatherType.SNOW;
        } else if (weatherType == WeatherType.SNOW && !enabled) {
            // Return to clear when disabling snow
            this.weatherType = WeatherType.CLEAR;
        }
    }

    /**
     * Load weather changer state from config
     */
    public void loadFromConfig(ConfigManager config) {
        this.enabled = config.getBoolean("features.weatherChanger.enabled", false);

        // Load weather type based on which one is enabled
        if (enabled) {
            // The flags are checked in a fixed order, so if several are true, the earliest one
            // wins.
            if (config.getBoolean("features.weatherChanger.clear", false)) {
                weatherType = WeatherType.CLEAR;
            } else if (config.getBoolean("features.weatherChanger.rain", false)) {
                weatherType = WeatherType.RAIN;
            } else if (config.getBoolean("features.weatherChanger.thunderstorm", false)) {
                weatherType = WeatherType.THUNDERSTORM;
            } else if (config.getBoolean("features.weatherChanger.snow", false)) {
                weatherType = WeatherType.SNOW;
            } else {
                weatherType = WeatherType.CLEAR; // Default fallback
            }
        } else {
            // A disabled config always loads CLEAR, whatever the flags say.
            weatherType = WeatherType.CLEAR; // Default when disabled
        }
    }

    /**
     * Save weather changer state to config
     */
    public void saveToConfig(ConfigManager config) {
        // Save weather type as individual boolean flags
        config.set("features.weatherChanger.clear", enabled && weatherType == WeatherType.CLEAR);
        // Each flag is false when disabled, so a disabled save drops the type and a reload gives
        // CLEAR.
        config.set("features.weatherChanger.rain", enabled && weatherType == WeatherType.RAIN);
        config.set("features.weatherChanger.thunderstorm", enabled && weatherType == WeatherType.THUNDERSTORM);
        config.set("features.weatherChanger.snow", enabled && weatherType == WeatherType.SNOW);

        // Save main enabled state
        config.set("features.weatherChanger.enabled", enabled);
    }
}

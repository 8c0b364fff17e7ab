/*
 * Owns the rune effect objects and is their single access point to rune settings stored in
 * ConfigManager. Each getter reads its config key with a default, and each setter writes it back.
 * Runes are built together and torn down together. The meow rune is the only one added to the
 * Forge event bus, and it is taken off in cleanup.
 */
package com.github.lanvelin.zmepeclient.features.Runes;

import com.github.lanvelin.zmepeclient.config.ConfigManager;

import net.minecraftforge.common.MinecraftForge;

public class RuneManager {
    private final ConfigManager config;
    private MeowMusicRune meowMusicRune;
    private GrandFreezingRune grandFreezingRune;
    private GrandSearingRune grandSearingRune;
    private SpellboundRune spellboundRune;

    // Config paths
    private static final String RUNES_RADIUS = "features.runes.radius";
    private static final String RUNES_VOLUME = "features.runes.volume";
    private static final String MEOW_MUSIC_ENABLED = "features.runes.meowMusic.enabled";
    private static final String GRAND_FREEZING_ENABLED = "features.runes.grandFreezing.enabled";
    private static final String GRAND_SEARING_ENABLED = "features.runes.grandSearing.enabled";
    private static final String SPELLBOUND_ENABLED = "features.runes.spellbound.enabled";

    /**
     * With features.runes.enabled on, runes start at once: meow audio is decoded synchronously and
     * SpellboundRune's timer begins ticking.
     */
    public RuneManager(ConfigManager config) {
        this.config = config;
        // With the master flag off, every rune field stays null until reinitializeRunes is called.
        if (config.isCustomRunesEnabled()) initializeRunes();
    }

    private void initializeRunes() {
        // Initialize all runes; only the meow rune listens on the event bus
        meowMusicRune = new MeowMusicRune(this);
        grandFreezingRune = new GrandFreezingRune(this);
        grandSearingRune = new GrandSearingRune(this);
        spellboundRune = new SpellboundRune(this);
        // The other three runes are created but not registered here.
        MinecraftForge.EVENT_BUS.register(meowMusicRune);
    }
    /**
     * Builds the runes whatever isCustomRunesEnabled says. Running cleanup first stops the old
     * timers and removes the old handler, so two meow handlers never fire for one death.
     */
    public void reinitializeRunes() {
        cleanup();
        initializeRunes();
    }

    // Configuration getters and setters
    public double getRunesRadius() {
        // Default radius is 15.0 when the key is absent.
        return config.getDouble(RUNES_RADIUS, 15.0);
    }

    public void setRunesRadius(double radius) {
        config.set(RUNES_RADIUS, radius);
    }

    public float getRunesVolume() {
        // The default of 0.5 is the value MeowMusicRune plays at unchanged gain.
        return config.getFloat(RUNES_VOLUME, 0.5f);
    }

    public void setRunesVolume(float volume) {
        config.set(RUNES_VOLUME, volume);
    }

    public boolean isMeowMusicEnabled() {
        return config.getBoolean(MEOW_MUSIC_ENABLED, false);
    }

    public void setMeowMusicEnabled(boolean enabled) {
        config.set(MEOW_MUSIC_ENABLED, enabled);
    }

    public boolean isGrandFreezingEnabled() {
        return config.getBoolean(GRAND_FREEZING_ENABLED, false);
    }

    public void setGrandFreezingEnabled(boolean enabled) {
        config.set(GRAND_FREEZING_ENABLED, enabled);
    }

    public boolean isGrandSearingEnabled() {
        return config.getBoolean(GRAND_SEARING_ENABLED, false);
    }

    public void setGrandSearingEnabled(boolean enabled) {
        config.set(GRAND_SEARING_ENABLED, enabled);
    }

    public boolean isSpellboundEnabled() {
        return config.getBoolean(SPELLBOUND_ENABLED, false);
    }

    public void setSpellboundEnabled(boolean enabled) {
        config.set(SPELLBOUND_ENABLED, enabled);
    }

    public ConfigManager getConfig() {
        return config;
    }

    /**
     * The meow rune is unregistered before its timer is cancelled, so no death event can reach
     * playSFX after the cancel and hit a cancelled Timer. Calling this twice is harmless because
     * each field is nulled.
     */
    public void cleanup() {
        if (meowMusicRune != null) {
            MinecraftForge.EVENT_BUS.unregister(meowMusicRune);
            meowMusicRune.cleanup();
            meowMusicRune = null;
        }
        if (grandFreezingRune != null) {
            grandFreezingRune.cleanup();
            grandFreezingRune = null;
        }
        if (grandSearingRune != null) {
            grandSearingRune.cleanup();
            grandSearingRune = null;
        }
        if (spellboundRune != null) {
            spellboundRune.cleanup();
            spellboundRune = null;
        }
    }

    // Getters for runes
    public MeowMusicRune getMeowMusicRune() {
        // These getters return null before initialization and after cleanup.
        return meowMusicRune;
    }

    public GrandFreezingRune getGrandFreezingRune() {
        return grandFreezingRune;
    }

    public GrandSearingRune getGrandSearingRune() {
        return grandSearingRune;
    }

    public SpellboundRune getSpellboundRune() {
        return spellboundRune;
    }
}

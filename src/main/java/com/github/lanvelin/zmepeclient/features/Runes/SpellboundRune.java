/*
 * Draws three enchantment particles circling above the player while they stand still. A fixed-rate
 * Timer ticks every 62 ms from construction and hands updateParticles to func_152344_a. Ticks are
 * skipped when Availability.unavailable rejects the enabled flag and the disableOnF5 setting. The
 * angle lives in timerValue, which advances only on ticks that get past the checks.
 */
package com.github.lanvelin.zmepeclient.features.Runes;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.client.Minecraft;
import net.minecraft.util.EnumParticleTypes;

public class SpellboundRune {
    private final RuneManager runeManager;
    private final Random random = new Random();
    private final Timer timer = new Timer();
    /**
     * Animation angle in radians. At 0.175 per accepted tick, one full turn takes about 36 ticks,
     * about 2.2 s.
     */
    private double timerValue = 0.0;

    public SpellboundRune(RuneManager runeManager) {
        this.runeManager = runeManager;
        startParticleLoop();
    }

    private void startParticleLoop() {
        // Schedule the particle effect to run every 62ms
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Checked on the Timer thread before handing off, so a disabled rune posts no work
                // at all.
                if (Availability.unavailable(runeManager.isSpellboundEnabled(),
                        runeManager.getConfig().getBoolean("features.runes.disableOnF5", false))) {
                    return;
                }

                // Run on main thread
                Minecraft.func_71410_x().func_152344_a(() -> {
                    updateParticles();
                });
            }
        }, 0, 62); // 62ms per tick
    }

    private void updateParticles() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) {
                return;
            }

            // Any nonzero field_74362_aa reports a "PARTICLES" error on every tick and draws
            // nothing.
            if (mc.field_71474_y.field_74362_aa != 0) {
                ErrorMessages.sendError("PARTICLES", runeManager.getConfig());
                return;
            }

            // Increment local timer for animation
            timerValue += 0.175;

            // Player counts as moving with horizontal velocity or while airborne
            boolean isMoving = mc.field_71439_g.field_70159_w != 0.0
                    || mc.field_71439_g.field_70179_y != 0.0
                    || !mc.field_71439_g.field_70122_E;

            // If not moving, show particle effect
            if (!isMoving) {
                // Spawn 3 particles in a circular pattern above the player
                for (int i = 0; i < 3; i++) {
                    // The three offsets of 2π/3 space the particles 120° apart on a circle of
                    // radius 0.4 (1/2.5).
                    double particleAngle = timerValue + (i * (2 * Math.PI / 3));
                    double x = mc.field_71439_g.field_70165_t + Math.cos(particleAngle) / 2.5;
                    double y = mc.field_71439_g.field_70163_u + 2.15;
                    double z = mc.field_71439_g.field_70161_v + Math.sin(particleAngle) / 2.5;

                    mc.field_71441_e.func_175688_a(
                            EnumParticleTypes.ENCHANTMENT_TABLE,
                            x, y, z,
                            0.0, 0.0, 0.0);
                }
            }
        } catch (Exception e) {
            ErrorMessages.sendError("UNEXPECTED", runeManager.getConfig());
        }
    }

    /**
     * Ends the loop; the rune cannot be restarted, so RuneManager builds a new one instead.
     */
    public void cleanup() {
        timer.cancel();
    }
}

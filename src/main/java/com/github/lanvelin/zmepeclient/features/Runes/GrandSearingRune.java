package com.github.lanvelin.zmepeclient.features.Runes;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.client.Minecraft;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.util.EnumParticleTypes;

public class GrandSearingRune {
    
    private final RuneManager runeManager;
    private final Random random = new Random();
    private final Timer timer = new Timer();
    
    private double timerValue = 0;
    private volatile boolean netherFound = false;
    
    private static final List<String> NETHER_PLACES = Arrays.asList(
        "KUUDRA'S HOLLOW (T1)", "KUUDRA'S HOLLOW (T2)", "KUUDRA'S HOLLOW (T3)", 
        "KUUDRA'S HOLLOW (T4)", "KUUDRA'S HOLLOW (T5)", "CRIMSON ISLE", "BARBARIAN OUTPOST", 
        "THE BASTION", "BLAZING VOLCANO", "BURNING DESERT", "CATHEDRAL", "CRIMSON FIELDS", 
        "DOJO", "DRAGONTAIL", "DRAGONTAIL TOWNSQUARE", "FORGOTTEN SKULL", "KUUDRA'S END", 
        "MAGE OUTPOST", "MAGMA CHAMBER", "MYSTIC MARSH", "ODGER'S MARSH", "ODGER'S HUT", 
        "RUINS OF ASHFANG", "SCARLETON", "SCARLETON PLAZA", "STRONGHOLD", "THE WASTELAND", 
        "MATRIARCH'S LAIR", "BELLY OF THE BEAST", "AURA'S LAB"
    );

    public GrandSearingRune(RuneManager runeManager) {
        this.runeManager = runeManager;
        checkForNether();
        startParticleLoop();
    }

    private void startParticleLoop() {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (Availability.unavailable(runeManager.isGrandSearingEnabled(), runeManager.getConfig().getBoolean("features.runes.disableOnF5", false))) {
                    return;
                }
                Minecraft.func_71410_x().func_152344_a(() -> updateParticles());
            }
        }, 0, 62);
    }

    private void updateParticles() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71441_e == null || mc.field_71439_g == null) return;
            
            if (mc.field_71474_y.field_74362_aa != 0) {
                ErrorMessages.sendError("PARTICLES", runeManager.getConfig());
                return;
            }

            timerValue += 0.2616;
            
            double x = Math.cos(timerValue);
            double z = Math.sin(timerValue);
            
            boolean onGround = mc.field_71439_g.field_70122_E;
            boolean moving = mc.field_71439_g.field_70159_w != 0 || mc.field_71439_g.field_70179_y != 0 || !onGround;

            if (!netherFound) {
                if (!moving) {
                    Spin.spin(x, 0.2, z, 0.77, 0.02, 0.04, 15, 0.5, EnumParticleTypes.FLAME);
                    Spin.spin(-x, 0.2, -z, 0.77, 0.02, 0.04, 15, 0.5, EnumParticleTypes.FLAME);
                    
                    if (runeManager.getConfig().getBoolean("features.runes.smoke", true)) {
                        mc.field_71441_e.func_175688_a(EnumParticleTypes.SMOKE_LARGE,
                            mc.field_71439_g.field_70165_t + (0.3 - Math.random() * 0.6),
                            mc.field_71439_g.field_70163_u - 0.2,
                            mc.field_71439_g.field_70161_v + (0.3 - Math.random() * 0.6),
                            0.025 - Math.random() * 0.05, 0.075, 0.025 - Math.random() * 0.05, new int[0]);
                    }
                    
                    if (Math.random() <= 0.2) {
                        Spin.spin(x, 0.75, z, 1.2, 0.05, 0.0, 15, 0.5, EnumParticleTypes.FLAME);
                    }
                } else if (onGround && Math.random() <= 0.2) {
                    double radius = 1.5;
                    mc.field_71441_e.func_175688_a(EnumParticleTypes.FLAME,
                        mc.field_71439_g.field_70165_t + (Math.random() * radius * 2 - radius),
                        mc.field_71439_g.field_70163_u + 0.15,
                        mc.field_71439_g.field_70161_v + (Math.random() * radius * 2 - radius),
                        0, 0, 0, new int[0]);
                }
            } else {
                if (!moving) {
                    Spin.spin(x * 0.8, 0.26, z * 0.8, 0.77, 0.01, 0.2, (int)(7.0 + Math.random() * 22.0), 0.5, EnumParticleTypes.FLAME);
                    Spin.spin(-x * 0.8, 0.26, -z * 0.8, 0.77, 0.01, 0.2, (int)(7.0 + Math.random() * 22.0), 0.5, EnumParticleTypes.FLAME);
                    
                    if (runeManager.getConfig().getBoolean("features.runes.smoke", true)) {
                        mc.field_71441_e.func_175688_a(EnumParticleTypes.SMOKE_LARGE,
                            mc.field_71439_g.field_70165_t + (0.3 - Math.random() * 0.6),
                            mc.field_71439_g.field_70163_u - 0.2,
                            mc.field_71439_g.field_70161_v + (0.3 - Math.random() * 0.6),
                            0.025 - Math.random() * 0.05, 0.075, 0.025 - Math.random() * 0.05, new int[0]);
                    }
                } else if (onGround && Math.random() <= 0.2) {
                    double radius = 1.5;
                    mc.field_71441_e.func_175688_a(EnumParticleTypes.FLAME,
                        mc.field_71439_g.field_70165_t + (Math.random() * radius * 2 - radius),
                        mc.field_71439_g.field_70163_u + 0.15,
                        mc.field_71439_g.field_70161_v + (Math.random() * radius * 2 - radius),
                        0, 0, 0, new int[0]);
                }
            }
            
        } catch (Exception e) {
            ErrorMessages.sendError("UNEXPECTED", runeManager.getConfig());
        }
    }

    private void checkForNether() {
        new Thread(() -> Sleep.sleep(200, () -> {
            try {
                Minecraft mc = Minecraft.func_71410_x();
                if (mc.field_71441_e != null) {
                    Scoreboard scoreboard = mc.field_71441_e.func_96441_U();
                    ScoreObjective sidebar = scoreboard.func_96539_a(1);
                    if (sidebar != null) {
                        scoreboard.func_96534_i(sidebar).forEach((score) -> {
                            String line = ScorePlayerTeam.func_96667_a(scoreboard.func_96509_i(score.func_96653_e()), score.func_96653_e()).toUpperCase().replaceAll("§.", "");
                            if (line.contains("⏣")) {
                                String[] parts = line.split("⏣ ");
                                if (parts.length > 1) {
                                    String place = parts[1].replaceAll("[^\\u0000-\\u007F]", "");
                                    if (NETHER_PLACES.contains(place)) {
                                        netherFound = true;
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Silently ignore scoreboard errors
            }
        })).start();
    }


    public void cleanup() {
        timer.cancel();
    }
}

package com.github.lanvelin.zmepeclient.features.Runes;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.init.Blocks;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.util.EnumParticleTypes;

public class GrandFreezingRune {
    
    private final RuneManager runeManager;
    private final Random random = new Random();
    private final Timer timer = new Timer();
    
    private double timerValue = 0;
    private volatile boolean jerryFound = false;
    
    private static final List<String> JERRY_PLACES = Arrays.asList(
        "EINARY'S EMPORIUM", "GARY'S SHACK", "GLACIAL CAVE", "HOT SPRINGS", 
        "JERRY'S WORKSHOP", "JERRY POND", "MOUNT JERRY", "REFLECTIVE POND", 
        "SHERRY'S SHOWROOM", "SUNKEN JERRY POND", "TERRY'S SHACK"
    );

    public GrandFreezingRune(RuneManager runeManager) {
        this.runeManager = runeManager;
        checkForJerry();
        startParticleLoop();
    }

    private void startParticleLoop() {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (Availability.unavailable(runeManager.isGrandFreezingEnabled(), runeManager.getConfig().getBoolean("features.runes.disableOnF5", false))) {
                    return;
                }
                
                Minecraft.func_71410_x().func_152344_a(() -> {
                    updateParticles();
                });
            }
        }, 0, 42);
    }

    private void updateParticles() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) return;
            
            if (mc.field_71474_y.field_74362_aa != 0) {
                ErrorMessages.sendError("PARTICLES", runeManager.getConfig());
                return;
            }

            timerValue += 0.1744;
            
            double x = Math.cos(timerValue);
            double z = Math.sin(timerValue);
            double rx = Math.cos(-timerValue);
            double rz = Math.sin(-timerValue);
            
            boolean onGround = mc.field_71439_g.field_70122_E;
            boolean moving = mc.field_71439_g.field_70159_w != 0 || mc.field_71439_g.field_70179_y != 0 || !onGround;

            if (!jerryFound) {
                if (!moving) {
                    Spin.spin(x, 0.65, z, 0.72, 0.036, 0.0, 45, 1.1, EnumParticleTypes.FIREWORKS_SPARK);
                    Spin.spin(-x, 0.65, -z, 0.72, 0.036, 0.0, 45, 1.1, EnumParticleTypes.FIREWORKS_SPARK);
                    
                    createIceParticle(rx * 0.75, 0.65, rz * 0.75, 0.0);
                    createIceParticle(-rx * 0.75, 0.65, -rz * 0.75, 0.0);
                    
                    if (Math.random() <= 0.4) {
                        mc.field_71441_e.func_175688_a(EnumParticleTypes.SNOWBALL, 
                            mc.field_71439_g.field_70165_t, 
                            mc.field_71439_g.field_70163_u, 
                            mc.field_71439_g.field_70161_v, 
                            0, 1, 0, new int[0]);
                    }
                } else if (onGround && Math.random() <= 0.15) {
                    double radius = 1.5;
                    mc.field_71441_e.func_175688_a(EnumParticleTypes.FIREWORKS_SPARK,
                        mc.field_71439_g.field_70165_t + (Math.random() * radius * 2 - radius),
                        mc.field_71439_g.field_70163_u + 0.7,
                        mc.field_71439_g.field_70161_v + (Math.random() * radius * 2 - radius),
                        0, 0, 0, new int[0]);
                    
                    createIceParticle(Math.random() * radius * 2 - radius, 0.15, Math.random() * radius * 2 - radius, radius);
                }
            } else {
                if (!moving) {
                    Spin.spin(x * 0.75, 0.65, z * 0.75, 1.2, 0.1, 0.04, 45, 1.1, EnumParticleTypes.FIREWORKS_SPARK);
                    Spin.spin(-x * 0.75, 0.65, -z * 0.75, 1.2, 0.1, 0.04, 45, 1.1, EnumParticleTypes.FIREWORKS_SPARK);
                    
                    createIceParticle(rx, 0.65, rz, 1.0);
                    createIceParticle(-rx, 0.65, -rz, 1.0);
                    
                    if (Math.random() <= 0.4) {
                        mc.field_71441_e.func_175688_a(EnumParticleTypes.SNOWBALL, 
                            mc.field_71439_g.field_70165_t, 
                            mc.field_71439_g.field_70163_u, 
                            mc.field_71439_g.field_70161_v, 
                            0, 1, 0, new int[0]);
                    }
                } else if (onGround && Math.random() <= 0.15) {
                    double radius = 1.5;
                    mc.field_71441_e.func_175688_a(EnumParticleTypes.FIREWORKS_SPARK,
                        mc.field_71439_g.field_70165_t + (Math.random() * radius * 2 - radius),
                        mc.field_71439_g.field_70163_u + 0.7,
                        mc.field_71439_g.field_70161_v + (Math.random() * radius * 2 - radius),
                        0, 0, 0, new int[0]);
                    
                    createIceParticle(Math.random() * radius * 2 - radius, 0.15, Math.random() * radius * 2 - radius, radius);
                }
            }
            
        } catch (Exception e) {
            ErrorMessages.sendError("UNEXPECTED", runeManager.getConfig());
        }
    }

    private void createIceParticle(double x, double y, double z, double speed) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) return;
            
            mc.field_71441_e.func_175688_a(EnumParticleTypes.BLOCK_CRACK,
                mc.field_71439_g.field_70165_t + x,
                mc.field_71439_g.field_70163_u + y,
                mc.field_71439_g.field_70161_v + z,
                speed, -1.0, speed,
                new int[]{ Block.func_176210_f(Blocks.field_150403_cj.func_176223_P()) });
        } catch (Exception e) {
            // Silently ignore ice particle errors
        }
    }

    private void checkForJerry() {
        new Thread(() -> Sleep.sleep(200, () -> {
            try {
                Minecraft mc = Minecraft.func_71410_x();
                if (mc == null || mc.field_71441_e == null) return;
                
                Scoreboard scoreboard = mc.field_71441_e.func_96441_U();
                if (scoreboard == null) return;
                
                ScoreObjective sidebar = scoreboard.func_96539_a(1);
                if (sidebar != null) {
                    scoreboard.func_96534_i(sidebar).forEach((score) -> {
                        String line = ScorePlayerTeam.func_96667_a(scoreboard.func_96509_i(score.func_96653_e()), score.func_96653_e()).toUpperCase().replaceAll("§.", "");
                        if (line.contains("⏣")) {
                            String[] parts = line.split("⏣ ");
                            if (parts.length > 1) {
                                String place = parts[1].replaceAll("[^\\u0000-\\u007F]", "");
                                if (JERRY_PLACES.contains(place)) {
                                    jerryFound = true;
                                }
                            }
                        }
                    });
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

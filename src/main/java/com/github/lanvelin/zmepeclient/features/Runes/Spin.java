/*
 * Spawns a single particle relative to the player's position, unless the world or player is null.
 */
package com.github.lanvelin.zmepeclient.features.Runes;

import net.minecraft.client.Minecraft;
import net.minecraft.util.EnumParticleTypes;

public class Spin {
    public static void spin(double x, double y, double z, double speed, double hforce, double vforce, int duration,
            double scale, EnumParticleTypes particleType) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71441_e != null && mc.field_71439_g != null) {
                double posX = mc.field_71439_g.field_70165_t;
                double posY = mc.field_71439_g.field_70163_u;
                double posZ = mc.field_71439_g.field_70161_v;

                // Example: x=1, z=0, speed=0.5, hforce=0.1 places it 0.5 blocks along x with
                // velocity 0.1 on x; y is an unscaled offset, and vforce is used directly as the
                // vertical velocity.
                mc.field_71441_e.func_175688_a(particleType,
                        (x * speed) + posX,
                        y + posY,
                        (z * speed) + posZ,
                        x * hforce,
                        vforce,
                        z * hforce);
            }
        } catch (Exception e) {
            ErrorMessages.sendError("SPIN_ERROR", null);
        }
    }
}

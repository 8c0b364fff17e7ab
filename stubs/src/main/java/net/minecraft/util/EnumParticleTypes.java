// Stand-in for Minecraft 1.8.9's net.minecraft.util.EnumParticleTypes (see README, stubs/).
package net.minecraft.util;

public enum EnumParticleTypes {
    /**
     * Only these seven types exist here. Minecraft's list is much longer and in another order, so
     * ordinals differ.
     */
    FIREWORKS_SPARK,
    SMOKE_LARGE,
    NOTE,
    ENCHANTMENT_TABLE,
    FLAME,
    SNOWBALL,
    BLOCK_CRACK
}

// Stand-in for Minecraft 1.8.9's net.minecraft.potion.PotionEffect (see README, stubs/).
package net.minecraft.potion;

public class PotionEffect {

    private final int potionID;
    private final int duration;

    public PotionEffect(int potionID, int duration) {
        this.potionID = potionID;
        this.duration = duration;
    }

    public int func_76456_a() {
        return potionID;
    }
}

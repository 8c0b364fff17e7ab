// Stand-in for Minecraft 1.8.9's net.minecraft.potion.Potion (see README, stubs/).
package net.minecraft.potion;

public class Potion {

    public static final Potion field_76439_r = new Potion(16);

    public final int field_76415_H;

    protected Potion(int id) {
        // Only the id is kept here; Minecraft's constructor also registers the potion in its table
        // by id.
        this.field_76415_H = id;
    }
}

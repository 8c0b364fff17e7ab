// Stand-in for Minecraft 1.8.9's net.minecraft.client.settings.GameSettings (see README, stubs/).
package net.minecraft.client.settings;

/** The settings the code reads, with the game's defaults. */
public class GameSettings {

    public int field_74320_O;
    public float field_74333_Y;
    public int field_74362_aa;
    public KeyBinding field_151444_V = new KeyBinding("key.sprint", 29, "key.categories.movement");
}

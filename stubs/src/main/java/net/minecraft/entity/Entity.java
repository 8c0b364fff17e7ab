// Stand-in for Minecraft 1.8.9's net.minecraft.entity.Entity (see README, stubs/).
package net.minecraft.entity;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSender {

    private static int nextEntityId;

    private final int entityId;
    public World field_70170_p;
    public boolean field_70128_L;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    public boolean field_70122_E;
    private String customNameTag = "";
    private boolean sneaking;

    public Entity(World world) {
        this.entityId = nextEntityId++;
        this.field_70170_p = world;
    }

    public int func_145782_y() {
        return entityId;
    }

    public void func_70107_b(double x, double y, double z) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
    }

    public String func_70005_c_() {
        // Without a custom name this gives "Entity"; Minecraft gives the translated name of the
        // entity's type.
        return func_145818_k_() ? customNameTag : "Entity";
    }

    public void func_96094_a(String name) {
        this.customNameTag = name;
    }

    public String func_95999_t() {
        return customNameTag;
    }

    public boolean func_145818_k_() {
        return customNameTag.length() > 0;
    }

    public boolean func_70093_af() {
        return sneaking;
    }

    public void func_70095_a(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public float func_70032_d(Entity other) {
        float dx = (float) (field_70165_t - other.field_70165_t);
        float dy = (float) (field_70163_u - other.field_70163_u);
        float dz = (float) (field_70161_v - other.field_70161_v);
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x;
        double dy = field_70163_u - y;
        double dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void func_85030_a(String sound, float volume, float pitch) {
        // Plays even for silent entities; Minecraft skips the sound when the entity is silent.
        field_70170_p.func_72956_a(this, sound, volume, pitch);
    }

    @Override
    public void func_145747_a(IChatComponent component) {
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return false;
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.world.World (see README, stubs/).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

public abstract class World {

    public final boolean field_72995_K;
    public final List<Entity> field_72996_f = new ArrayList<Entity>();
    public final List<EntityPlayer> field_73010_i = new ArrayList<EntityPlayer>();
    private final WorldInfo worldInfo;
    private final Scoreboard scoreboard = new Scoreboard();
    /** Every chunk counts as loaded. */
    private final IChunkProvider chunkProvider = (x, z) -> true;
    private float prevRainingStrength;
    private float rainingStrength;
    private float prevThunderingStrength;
    private float thunderingStrength;

    protected World(WorldInfo info, boolean isRemote) {
        this.worldInfo = info;
        this.field_72995_K = isRemote;
    }

    public WorldInfo func_72912_H() {
        return worldInfo;
    }

    /** Posts EntityJoinWorldEvent; the entity is added unless a handler cancels it. */
    public boolean func_72838_d(Entity entity) {
        // An entity already in the list is refused here; Minecraft makes no such check before
        // adding.
        if (field_72996_f.contains(entity)) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this))) {
            return false;
        }
        field_72996_f.add(entity);
        if (entity instanceof EntityPlayer) {
            field_73010_i.add((EntityPlayer) entity);
        }
        return true;
    }

    public void func_72900_e(Entity entity) {
        entity.field_70128_L = true;
        // The entity leaves the loaded list at once here. Minecraft's removeEntity only marks it
        // dead and drops players from the player list, and the loaded list is pruned on a later
        // entity update.
        field_72996_f.remove(entity);
        field_73010_i.remove(entity);
    }

    /**
     * Both this and the particle method below do nothing here; Minecraft passes sounds and
     * particles on to every world listener.
     */
    public void func_72956_a(Entity entity, String sound, float volume, float pitch) {
    }

    public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double dx, double dy, double dz, int... params) {
    }

    public long func_72820_D() {
        return worldInfo.func_76073_f();
    }

    public long func_82737_E() {
        return worldInfo.func_82573_f();
    }

    public void func_72877_b(long time) {
        worldInfo.func_76068_b(time);
    }

    public float func_72867_j(float partialTicks) {
        return prevRainingStrength + (rainingStrength - prevRainingStrength) * partialTicks;
    }

    public void func_72894_k(float strength) {
        prevRainingStrength = strength;
        rainingStrength = strength;
    }

    public float func_72819_i(float partialTicks) {
        return (prevThunderingStrength + (thunderingStrength - prevThunderingStrength) * partialTicks) * func_72867_j(partialTicks);
    }

    public void func_147442_i(float strength) {
        prevThunderingStrength = strength;
        thunderingStrength = strength;
    }

    public boolean func_72896_J() {
        return func_72867_j(1.0F) > 0.2D;
    }

    public boolean func_72911_I() {
        return func_72819_i(1.0F) > 0.9D;
    }

    public Scoreboard func_96441_U() {
        return scoreboard;
    }

    public IChunkProvider func_72863_F() {
        return chunkProvider;
    }

    public Chunk func_72964_e(int chunkX, int chunkZ) {
        // Each call builds a new chunk object here; Minecraft asks the chunk provider and returns
        // the loaded chunk.
        return new Chunk(this, chunkX, chunkZ);
    }
}

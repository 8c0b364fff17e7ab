// Stand-in for Minecraft 1.8.9's net.minecraft.client.multiplayer.WorldClient (see README, stubs/).
package net.minecraft.client.multiplayer;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

/** The client's world; Forge posts WorldEvent.Load when it is built. */
public class WorldClient extends World {

    /**
     * Takes no arguments and starts from a default WorldInfo, unlike Minecraft, whose constructor
     * takes the net handler, world settings, dimension, difficulty and profiler.
     */
    public WorldClient() {
        super(new WorldInfo(), true);
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(this));
    }

    @Override
    public void func_72877_b(long time) {
        super.func_72877_b(time);
    }

    /** What the sound manager does with a sound at the entity: posts Forge's PlaySoundEvent (playing is silent). */
    @Override
    public void func_72956_a(Entity entity, String sound, float volume, float pitch) {
        ResourceLocation location = new ResourceLocation(sound);
        PositionedSoundRecord record = new PositionedSoundRecord(location, volume, pitch,
                (float) entity.field_70165_t, (float) entity.field_70163_u, (float) entity.field_70161_v);
        MinecraftForge.EVENT_BUS.post(new PlaySoundEvent(location.func_110623_a(), record));
    }
}

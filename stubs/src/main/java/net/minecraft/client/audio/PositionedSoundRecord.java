// Stand-in for Minecraft 1.8.9's net.minecraft.client.audio.PositionedSoundRecord (see README, stubs/).
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/** A sound at a position; the volume is not kept, nothing reads it. */
public class PositionedSoundRecord implements ISound {

    private final ResourceLocation location;
    private final float pitch;
    private final float x;
    private final float y;
    private final float z;

    public PositionedSoundRecord(ResourceLocation location, float volume, float pitch, float x, float y, float z) {
        this.location = location;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public ResourceLocation func_147650_b() {
        return location;
    }

    @Override
    public float func_147655_f() {
        return pitch;
    }

    @Override
    public float func_147649_g() {
        return x;
    }

    @Override
    public float func_147654_h() {
        return y;
    }

    @Override
    public float func_147651_i() {
        return z;
    }
}

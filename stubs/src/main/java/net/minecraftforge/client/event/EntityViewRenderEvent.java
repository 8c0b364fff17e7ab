// Stand-in for Forge 1.8.9's net.minecraftforge.client.event.EntityViewRenderEvent (see README, stubs/).
package net.minecraftforge.client.event;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityViewRenderEvent extends Event {
    public Entity entity;
    public double renderPartialTicks;

    public EntityViewRenderEvent(Entity entity, double renderPartialTicks) {
        this.entity = entity;
        this.renderPartialTicks = renderPartialTicks;
    }

    @Cancelable
    public static class FogDensity extends EntityViewRenderEvent {
        public float density;

        /**
         * Forge's event also carries the renderer and the block at the camera.
         */
        public FogDensity(Entity entity, double renderPartialTicks, float density) {
            super(entity, renderPartialTicks);
            this.density = density;
        }
    }
}

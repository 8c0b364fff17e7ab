// Stand-in for Forge 1.8.9's net.minecraftforge.event.entity.EntityEvent (see README, stubs/).
package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityEvent extends Event {
    public Entity entity;

    public EntityEvent(Entity entity) {
        this.entity = entity;
    }
}

// Stand-in for Forge 1.8.9's net.minecraftforge.event.entity.living.LivingEvent (see README, stubs/).
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.event.entity.EntityEvent;

public class LivingEvent extends EntityEvent {
    /**
     * Final in Forge; this stub leaves it assignable.
     */
    public EntityLivingBase entityLiving;

    public LivingEvent(EntityLivingBase entity) {
        super(entity);
        this.entityLiving = entity;
    }
}

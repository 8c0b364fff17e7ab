// Stand-in for Forge 1.8.9's net.minecraftforge.event.entity.living.LivingDeathEvent (see README, stubs/).
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

/**
 * Forge's event also carries the DamageSource of the death.
 */
@Cancelable
public class LivingDeathEvent extends LivingEvent {
    public LivingDeathEvent(EntityLivingBase entity) {
        super(entity);
    }
}

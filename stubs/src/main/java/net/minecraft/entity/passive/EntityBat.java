// Stand-in for Minecraft 1.8.9's net.minecraft.entity.passive.EntityBat (see README, stubs/).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityBat extends EntityLivingBase {

    /**
     * Only calls super; the game's constructor also sets the bat's size and makes it hang.
     */
    public EntityBat(World world) {
        super(world);
    }
}

// Stand-in for Minecraft 1.8.9's net.minecraft.entity.item.EntityArmorStand (see README, stubs/).
package net.minecraft.entity.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityArmorStand extends EntityLivingBase {

    public EntityArmorStand(World world) {
        super(world);
    }
}

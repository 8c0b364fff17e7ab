// Stand-in for Minecraft 1.8.9's net.minecraft.entity.item.EntityFallingBlock (see README, stubs/).
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityFallingBlock extends Entity {

    public EntityFallingBlock(World world) {
        super(world);
    }
}

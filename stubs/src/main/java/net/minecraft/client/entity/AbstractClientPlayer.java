// Stand-in for Minecraft 1.8.9's net.minecraft.client.entity.AbstractClientPlayer (see README, stubs/).
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends EntityPlayer {

    /**
     * Takes a name here, where Minecraft's constructor takes a GameProfile.
     */
    public AbstractClientPlayer(World world, String name) {
        super(world, name);
    }
}

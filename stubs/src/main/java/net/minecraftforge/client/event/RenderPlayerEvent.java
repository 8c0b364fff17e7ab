// Stand-in for Forge 1.8.9's net.minecraftforge.client.event.RenderPlayerEvent (see README, stubs/).
package net.minecraftforge.client.event;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

/**
 * Forge's event also carries the renderer and partial tick.
 */
public class RenderPlayerEvent extends PlayerEvent {
    public RenderPlayerEvent(EntityPlayer player) {
        super(player);
    }

    @Cancelable
    public static class Pre extends RenderPlayerEvent {
        public Pre(EntityPlayer player) {
            super(player);
        }
    }
}

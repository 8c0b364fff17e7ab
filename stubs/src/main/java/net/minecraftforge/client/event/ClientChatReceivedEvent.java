// Stand-in for Forge 1.8.9's net.minecraftforge.client.event.ClientChatReceivedEvent (see README, stubs/).
package net.minecraftforge.client.event;

import net.minecraft.util.IChatComponent;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

@Cancelable
public class ClientChatReceivedEvent extends Event {
    public IChatComponent message;
    /**
     * Final in Forge; this stub leaves it assignable.
     */
    public byte type;

    public ClientChatReceivedEvent(byte type, IChatComponent message) {
        this.type = type;
        this.message = message;
    }
}

// Stand-in for Forge 1.8.9's net.minecraftforge.fml.common.network.FMLNetworkEvent (see README, stubs/).
package net.minecraftforge.fml.common.network;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraftforge.fml.common.eventhandler.Event;

public class FMLNetworkEvent<T> extends Event {
    /**
     * Forge's event also carries the handler of type T.
     */
    public NetworkManager manager;

    public FMLNetworkEvent(NetworkManager manager) {
        this.manager = manager;
    }

    public static class ClientConnectedToServerEvent extends FMLNetworkEvent<INetHandlerPlayClient> {
        public ClientConnectedToServerEvent(NetworkManager manager) {
            super(manager);
        }
    }

    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent<INetHandlerPlayClient> {
        public ClientDisconnectionFromServerEvent(NetworkManager manager) {
            super(manager);
        }
    }
}

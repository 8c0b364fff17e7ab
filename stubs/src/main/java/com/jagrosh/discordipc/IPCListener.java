// Stand-in for the DiscordIPC library's com.jagrosh.discordipc.IPCListener (see README, stubs/).
package com.jagrosh.discordipc;

public interface IPCListener {
    default void onReady(IPCClient client) {
    }
}

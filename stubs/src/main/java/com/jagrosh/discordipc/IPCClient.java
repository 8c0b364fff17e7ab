// Stand-in for the DiscordIPC library's com.jagrosh.discordipc.IPCClient (see README, stubs/).
package com.jagrosh.discordipc;

import java.io.File;

import com.jagrosh.discordipc.entities.RichPresence;
import com.jagrosh.discordipc.exceptions.NoDiscordClientException;

/** Finds the Discord client by its IPC socket file; a presence is printed instead of sent. */
public class IPCClient {
    private final long clientId;
    private IPCListener listener;

    public IPCClient(long clientId) {
        this.clientId = clientId;
    }

    public void setListener(IPCListener listener) {
        this.listener = listener;
    }

    /**
     * Only looks for a discord-ipc-0 file and opens no connection, unlike the library.
     */
    public void connect() throws NoDiscordClientException {
        String[] dirs = {System.getenv("XDG_RUNTIME_DIR"), System.getenv("TMPDIR"), "/tmp"};
        for (String dir : dirs) {
            if (dir != null && new File(dir, "discord-ipc-0").exists()) {
                if (listener != null) {
                    listener.onReady(this);
                }
                return;
            }
        }
        throw new NoDiscordClientException();
    }

    public void sendRichPresence(RichPresence presence) {
        System.out.println("[discord] " + presence);
    }

    public void close() {
    }
}

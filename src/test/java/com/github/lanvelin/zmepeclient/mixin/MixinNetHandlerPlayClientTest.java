/*
 * Calls the network-handler mixin's chat handler twice with the same Watcher line, once from a
 * separate thread and once from the test thread. The blood-room announcement must be sent only by
 * the second call. The announcer flag is switched on for the test and off again in finally.
 */
package com.github.lanvelin.zmepeclient.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.lang.reflect.Method;
import java.util.Collections;

import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.util.ChatComponentText;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Job A25: handleChat runs on the network thread and again on the main thread; the announcer acts once. */
class MixinNetHandlerPlayClientTest {

    @Test
    void theBloodLineIsAnnouncedOnceFromTheMainThread() throws Exception {
        Game.clear();
        lanvelinClient.getConfig().set("features.bloodRoomAnnouncer.enabled", true);
        S02PacketChat packet = new S02PacketChat(new ChatComponentText("[BOSS] The Watcher: That will be enough for now."), (byte) 0);
        Method handler = MixinNetHandlerPlayClient.class.getDeclaredMethod("onHandleChat", S02PacketChat.class, CallbackInfo.class);
        handler.setAccessible(true);
        MixinNetHandlerPlayClient mixin = new MixinNetHandlerPlayClient();
        try {
            Thread network = new Thread(() -> {
                try {
                    handler.invoke(mixin, packet, new CallbackInfo("func_147251_a", false));
                } catch (ReflectiveOperationException e) {
                    // Runnable cannot throw checked exceptions, so a reflective failure is
                    // rethrown unchecked; it ends only the helper thread.
                    throw new RuntimeException(e);
                }
            });
            network.start();
            // join makes the first call finish before anything is checked, so an empty sent list
            // means the network-thread call sent nothing.
            network.join();
            assertTrue(Game.sent().isEmpty(), Game.sent().toString());
            handler.invoke(mixin, packet, new CallbackInfo("func_147251_a", false));
            assertEquals(Collections.singletonList("/pc [lanvelinClient] Blood Ready!"), Game.sent());
        } finally {
            lanvelinClient.getConfig().set("features.bloodRoomAnnouncer.enabled", false);
        }
    }
}

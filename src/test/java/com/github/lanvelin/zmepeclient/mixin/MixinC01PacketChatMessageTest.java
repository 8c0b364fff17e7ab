/*
 * Calls the chat-packet mixin's onConstruct handler directly, through reflection, on a
 * 120-character message in three forms: plain, a /pc command and a /w whisper. The formatter,
 * punctuation and prefix are all switched on. The text the handler leaves in the packet's field
 * must then fit in 100 characters and still carry the prefix followed by the message.
 */
package com.github.lanvelin.zmepeclient.mixin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.network.play.client.C01PacketChatMessage;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Job A23: the formatted chat packet stays within the 100 characters a server accepts; a whisper keeps its target first. */
class MixinC01PacketChatMessageTest {

    @Test
    void prefixAndFullStopKeepAFullMessageWithin100Characters() throws Exception {
        Game.mc();
        ConfigManager config = lanvelinClient.getConfig();
        config.set("features.chatFormatter.enabled", true);
        config.set("features.chatFormatter.addPunctuation", true);
        config.set("features.addPrefix.enabled", true);
        char[] typed = new char[120];
        Arrays.fill(typed, 'a');
        Field text = MixinC01PacketChatMessage.class.getDeclaredField("field_149440_a");
        text.setAccessible(true);
        Method handler = MixinC01PacketChatMessage.class.getDeclaredMethod("onConstruct", String.class, CallbackInfo.class);
        handler.setAccessible(true);
        try {
            for (String line : new String[] {new String(typed), "/pc " + new String(typed), "/w Steve " + new String(typed)}) {
                MixinC01PacketChatMessage packet = new MixinC01PacketChatMessage();
                // The field is seeded with what a real C01PacketChatMessage built from the line
                // holds, so the handler starts from the text the game's constructor would have
                // left.
                text.set(packet, new C01PacketChatMessage(line).func_149439_c());
                // The CallbackInfo is named after the constructor and is not cancellable, as for a
                // handler woven into <init>.
                handler.invoke(packet, line, new CallbackInfo("<init>", false));
                String sent = (String) text.get(packet);
                // Matching aaa right after the prefix passes only if part of the message body, not
                // just the prefix, survived trimming to 100.
                assertTrue(sent.length() <= 100 && sent.contains("[lanvelinClient] aaa"), sent);
            }
        } finally {
            config.set("features.chatFormatter.enabled", false);
            config.set("features.chatFormatter.addPunctuation", false);
            config.set("features.addPrefix.enabled", false);
        }
    }
}

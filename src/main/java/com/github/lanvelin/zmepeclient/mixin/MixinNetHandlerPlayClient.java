/*
 * Hooks two client packet handlers at their heads. Time-update packets are dropped while a
 * TimeChanger instance exists and is enabled, so the client's time is not updated from them. When
 * the blood-room announcer is on, chat packets are scanned for two fixed boss lines, and a match
 * sends a party-chat notice through the local player's send method. All errors in the chat hook
 * are swallowed, and the packet always continues to the normal handler.
 */
package com.github.lanvelin.zmepeclient.mixin;

import com.github.lanvelin.zmepeclient.features.TimeChanger;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.network.play.server.S03PacketTimeUpdate;
import net.minecraft.util.IChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(NetHandlerPlayClient.class)
public class MixinNetHandlerPlayClient {

    @Inject(method = "func_147285_a", at = @At("HEAD"), cancellable = true)
    private void onHandleTimeUpdate(S03PacketTimeUpdate packetIn, CallbackInfo ci) {
        TimeChanger timeChanger = TimeChanger.getInstance();
        if (timeChanger != null && timeChanger.isEnabled()) {
            // Every time update is dropped for as long as the feature stays enabled.
            ci.cancel();
        }
    }

    @Inject(method = "func_147251_a", at = @At("HEAD"))
    private void onHandleChat(S02PacketChat packetIn, CallbackInfo ci) {
        try {
            if (lanvelinClient.getConfig() == null) {
                return;
            }
        if (!lanvelinClient.getConfig().isBloodRoomAnnouncerEnabled()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || !mc.func_152345_ab()) {
            return;
        }
        IChatComponent chatComponent = packetIn.func_148915_c();
        if (chatComponent == null) {
            return;
        }
        String message = chatComponent.func_150260_c();
        // Formatting codes are stripped first so the contains checks match against the plain boss
        // text.
        String cleanMessage = ChatUtils.removeFormatting(message);
            if (cleanMessage.contains("[BOSS] The Watcher: That will be enough for now")) {
                // The notice is itself outgoing chat, so it passes through the send and packet
                // hooks. As a "/pc" command, its body starts with "[", so capitalization changes
                // nothing, and it ends with "!", so no period is added; a configured prefix would
                // still be inserted after "/pc ".
                mc.field_71439_g.func_71165_d("/pc [lanvelinClient] Blood Ready!");
            } else if (cleanMessage.contains("[BOSS] The Watcher: You have proven yourself. You may pass")) {
                mc.field_71439_g.func_71165_d("/pc [lanvelinClient] Blood Done!");
            }
        } catch (Exception e) {
            // ignore errors so chat handling never breaks
        }
    }
}

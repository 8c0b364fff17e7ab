/*
 * Hooks the local player's chat-sending method twice at its head. One hook replaces the message
 * argument with bloomShit's output when the text contains "ez" in any case or "=/". The other
 * cancels the send for "/zc" and "/zmepeclient" and passes the command name to QueueCatacombs
 * instead.
 */
package com.github.lanvelin.zmepeclient.mixin;

import com.github.lanvelin.zmepeclient.commands.QueueCatacombs;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.entity.EntityPlayerSP;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityPlayerSP.class)
public class MixinEntityPlayerSP {

    @ModifyVariable(
        method = "func_71165_d",
        at = @At(value = "HEAD"),
        argsOnly = true
    )
    private String lanvelin$processBloomShit(String message) {
        // run bloomShit on messages containing its trigger text
        if (message != null && lanvelinClient.getBloomShit() != null) {
            String lowerMsg = message.toLowerCase();
            // Only the "ez" test ignores case. Both are substring tests, so a word like "breeze"
            // also triggers processing.
            if (lowerMsg.contains("ez") || message.contains("=/")) {
                return lanvelinClient.getBloomShit().processOutgoingMessage(message);
            }
        }
        return message;
    }

    @Inject(method = "func_71165_d", at = @At("HEAD"), cancellable = true)
    private void lanvelin$interceptOutgoingChat(String message, CallbackInfo ci) {
        if (message == null) return;

        String msg = message.trim();
        if (!msg.startsWith("/")) return;

        // split off the base command
        String[] parts = msg.substring(1).split("\\s+", 2);
        // Only the first word is compared, lowercased, so "/ZC settings" is caught as well. Only
        // baseCmd is passed on, so any words after it are not forwarded.
        String baseCmd = parts[0].toLowerCase();

        if ("zc".equals(baseCmd) || "zmepeclient".equals(baseCmd)) {
            ci.cancel();
            QueueCatacombs.handleGuiCommands(baseCmd);
        }
    }
}

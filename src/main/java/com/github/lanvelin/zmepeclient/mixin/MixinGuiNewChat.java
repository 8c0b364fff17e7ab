/*
 * Drops chat lines before they are added to the chat display, by cancelling at the head of the
 * print method. Each filter has its own config toggle and matches on the component's unformatted
 * text. SkyHanni lines need both "SkyHanni" and "Coroutine timed out". Skytils lines need
 * "[Skytils]", which already contains "Skytils".
 */
package com.github.lanvelin.zmepeclient.mixin;

import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.util.IChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiNewChat.class)
public class MixinGuiNewChat {

    @Inject(method = "func_146227_a", at = @At("HEAD"), cancellable = true)
    private void onPrintChatMessage(IChatComponent chatComponent, CallbackInfo ci) {
        String message = chatComponent.func_150260_c();

        // Filter SkyHanni errors
        if (lanvelinClient.getConfig().isHideSkyHanniErrorsEnabled() && message.contains("SkyHanni") && message.contains("Coroutine timed out")) {
            // Cancelling here keeps the line out of chat entirely rather than hiding it after it
            // has been added.
            ci.cancel();
            return;
        }

        // Filter Skytils errors
        if (lanvelinClient.getConfig().isHideSkytilsErrorsEnabled() && message.contains("Skytils") && message.contains("[Skytils]")) {
            ci.cancel();
            return;
        }
    }
}

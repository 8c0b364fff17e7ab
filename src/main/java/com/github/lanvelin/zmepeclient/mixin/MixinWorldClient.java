/*
 * Replaces each client world-time update with a value from a time feature while that feature
 * exists and is enabled; otherwise the normal update runs.
 */
package com.github.lanvelin.zmepeclient.mixin;

import com.github.lanvelin.zmepeclient.features.TimeChanger;

import net.minecraft.client.multiplayer.WorldClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WorldClient.class)
public class MixinWorldClient {
    
    @Inject(method = "func_72877_b", at = @At("HEAD"), cancellable = true)
    private void onSetWorldTime(long time, CallbackInfo ci) {
        TimeChanger timeChanger = TimeChanger.getInstance();
        if (timeChanger != null && timeChanger.isEnabled()) {
            // Cancel the original method call
            ci.cancel();
            
            // Directly set the time using the world's WorldInfo
            WorldClient world = (WorldClient)(Object)this;
            // The incoming time argument is ignored, so while the feature is enabled every update
            // writes its current value and the received time never reaches the world.
            world.func_72912_H().func_76068_b(timeChanger.getCurrentTimeValue());
        }
    }
}

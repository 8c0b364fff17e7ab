/*
 * Lets a weather feature override the world's rain and thunder queries. Each hook cancels at the
 * head with the feature's value when an instance exists and is enabled; otherwise the game's
 * method runs unchanged. The yes-or-no queries are derived from the same strengths, so a strength
 * of 0.0 reads as not raining, and any positive value such as 0.3 reads as raining.
 */
package com.github.lanvelin.zmepeclient.mixin;

import com.github.lanvelin.zmepeclient.features.WeatherChanger;

import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(World.class)
public class MixinWorld {
    
    @Inject(method = "func_72867_j", at = @At("HEAD"), cancellable = true)
    private void interceptRainStrength(float tickDelta, CallbackInfoReturnable<Float> cir) {
        WeatherChanger weatherChanger = WeatherChanger.getInstance();
        if(weatherChanger != null && weatherChanger.isEnabled()){
            // The partial-tick argument is not passed on, so the override is the same for every
            // fraction of a tick.
            cir.setReturnValue(weatherChanger.getRainStrength());
        }
    }
    
    @Inject(method = "func_72896_J", at = @At("HEAD"), cancellable = true)
    private void interceptIsRaining(CallbackInfoReturnable<Boolean> cir) {
        WeatherChanger weatherChanger = WeatherChanger.getInstance();
        if(weatherChanger != null && weatherChanger.isEnabled()) {
            // Use the same logic as getRainStrength for consistency
            cir.setReturnValue(weatherChanger.getRainStrength() > 0f);
        }
    }
    
    @Inject(method = "func_72819_i", at = @At("HEAD"), cancellable = true)
    private void overrideThunderStrength(float tickDelta, CallbackInfoReturnable<Float> cir) {
        WeatherChanger weatherChanger = WeatherChanger.getInstance();
        if (weatherChanger != null && weatherChanger.isEnabled()) {
            cir.setReturnValue(weatherChanger.getThunderStrength());
        }
    }
    
    @Inject(method = "func_72911_I", at = @At("HEAD"), cancellable = true)
    private void interceptIsThundering(CallbackInfoReturnable<Boolean> cir) {
        WeatherChanger weatherChanger = WeatherChanger.getInstance();
        // Thunder follows the same rule as rain: true only for a strength above zero.
        if (weatherChanger != null && weatherChanger.isEnabled()) {
            cir.setReturnValue(weatherChanger.getThunderStrength() > 0f);
        }
    }
}

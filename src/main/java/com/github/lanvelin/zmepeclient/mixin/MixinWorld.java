package com.github.lanvelin.zmepeclient.mixin;

import com.github.lanvelin.zmepeclient.features.WeatherChanger;

import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While WeatherChanger is enabled, each hook returns its values instead of the world's own. A null
 * or disabled instance leaves vanilla behavior.
 */
@Mixin(World.class)
public class MixinWorld {
    
    @Inject(method = "func_72867_j", at = @At("HEAD"), cancellable = true)
    private void interceptRainStrength(float tickDelta, CallbackInfoReturnable<Float> info) {
        WeatherChanger wc = WeatherChanger.getInstance();
        if(wc != null && wc.isEnabled()){
            float fakeRain = wc.getRainStrength();
            info.setReturnValue(fakeRain);
        }
    }
    
    /**
     * Derived from the rain strength so the two never disagree. Any strength above 0, such as 0.3,
     * counts as rain.
     */
    @Inject(method = "func_72896_J", at = @At("HEAD"), cancellable = true)
    private void interceptIsRaining(CallbackInfoReturnable<Boolean> cb) {
        WeatherChanger changer = WeatherChanger.getInstance();
        if(changer != null && changer.isEnabled()) {
            // Use the same logic as getRainStrength for consistency
            boolean raining = changer.getRainStrength() > 0f;
            cb.setReturnValue(raining);
        }
    }
    
    @Inject(method = "func_72819_i", at = @At("HEAD"), cancellable = true)
    private void overrideThunderStrength(float tickTime, CallbackInfoReturnable<Float> ret) {
        WeatherChanger modWeather = WeatherChanger.getInstance();
        if (modWeather != null && modWeather.isEnabled()) {
            float thund = modWeather.getThunderStrength();
            ret.setReturnValue(thund);
        }
    }
    
    /**
     * Uses the same rule for thunder: any strength above 0 reports thundering.
     */
    @Inject(method = "func_72911_I", at = @At("HEAD"), cancellable = true)
    private void interceptIsThundering(CallbackInfoReturnable<Boolean> cb) {
        WeatherChanger w = WeatherChanger.getInstance();
        if (w != null && w.isEnabled()) {
            float th = w.getThunderStrength();
            boolean thunderOn = th > 0f;
            cb.setReturnValue(thunderOn);
        }
    }
}

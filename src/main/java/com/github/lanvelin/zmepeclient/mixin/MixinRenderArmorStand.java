/*
 * Cancels rendering of armor stands whose helmet is a skull carrying one specific texture value,
 * while the config key "features.bloomShit.hideSoulweaverSkulls" is true. The hook sits on the
 * generic living-entity renderer, so it runs for every living entity and returns at once for
 * anything that is not an armor stand. isSoulweaverSkull walks the helmet's NBT from SkullOwner
 * through Properties to the first compound in the textures list, and checks its Value against the
 * texture set.
 */
package com.github.lanvelin.zmepeclient.mixin;

import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RendererLivingEntity.class)
public class MixinRenderArmorStand {

    /**
     * Set of texture values that isSoulweaverSkull accepts. It is filled once in the static block,
     * so more textures can be matched by adding them there.
     */
    private static final Set<String> SOULWEAVER_SKULL_TEXTURES = new HashSet<>();

    // skull texture value
    private static final String SOULWEAVER_TEXTURE = "eyJ0aW1lc3RhbXAiOjE1NTk1ODAzNjI1NTMsInByb2ZpbGVJZCI6ImU3NmYwZDlhZjc4MjQyYzM5NDY2ZDY3MjE3MzBmNDUzIiwicHJvZmlsZU5hbWUiOiJLbGxscmFoIiwic2lnbmF0dXJlUmVxdWlyZWQiOnRydWUsInRleHR1cmVzIjp7IlNLSU4iOnsidXJsIjoiaHR0cDovL3RleHR1cmVzLm1pbmVjcmFmdC5uZXQvdGV4dHVyZS8yZjI0ZWQ2ODc1MzA0ZmE0YTFmMGM3ODViMmNiNmE2YTcyNTYzZTlmM2UyNGVhNTVlMTgxNzg0NTIxMTlhYTY2In19fQ==";

    static {
        SOULWEAVER_SKULL_TEXTURES.add(SOULWEAVER_TEXTURE);
    }

    @Inject(method = "func_76986_a(Lnet/minecraft/entity/EntityLivingBase;DDDFF)V",
            at = @At("HEAD"),
            cancellable = true)
    private void onRenderArmorStand(EntityLivingBase entity, double x, double y, double z, float entityYaw, float partialTicks, CallbackInfo ci) {
        if (!(entity instanceof EntityArmorStand)) {
            return;
        }

        // get config
        boolean enabled = lanvelinClient.getConfig().getBoolean("features.bloomShit.hideSoulweaverSkulls", false);
        if (!enabled) {
            return;
        }

        EntityArmorStand armorStand = (EntityArmorStand) entity;
        ItemStack helmet = armorStand.func_71124_b(4); // 4 is the helmet slot

        // A null helmet means an empty head slot, so the stand renders normally.
        if (helmet != null && isSoulweaverSkull(helmet)) {
            // Cancelling skips the whole armor stand, not just its helmet.
            ci.cancel();
        }
    }

    private boolean isSoulweaverSkull(ItemStack itemStack) {
        if (itemStack.func_77973_b() == null) return false;

        NBTTagCompound nbt = itemStack.func_77978_p();
        // Each level checks for its key before descending, so a helmet without SkullOwner data is
        // rejected early.
        if (nbt == null || !nbt.func_74764_b("SkullOwner")) return false;

        NBTTagCompound skullOwner = nbt.func_74775_l("SkullOwner");
        if (!skullOwner.func_74764_b("Properties")) return false;

        NBTTagCompound properties = skullOwner.func_74775_l("Properties");
        if (!properties.func_74764_b("textures")) return false;

        // Type 10 asks for compound entries only; a list of any other type comes back empty and
        // the method returns false.
        NBTTagList textures = properties.func_150295_c("textures", 10); // 10 = compound
        if (textures.func_74745_c() == 0) return false;

        // Only the first texture entry is compared against the set.
        NBTTagCompound texture = textures.func_150305_b(0);
        String textureValue = texture.func_74779_i("Value");

        return SOULWEAVER_SKULL_TEXTURES.contains(textureValue);
    }
}

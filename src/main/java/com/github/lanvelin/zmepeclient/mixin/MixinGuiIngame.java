/*
 * Darkens the whole screen from two GuiIngame render methods, hooked at their heads, while one of
 * the client's own screens is open. The first hook fires for both the click GUI and the HUD
 * editor. The second fires only for the click GUI and reuses the ScaledResolution it is given.
 * drawFullScreenDim saves all GL attributes, draws translucent black quads over the scaled screen
 * in immediate mode, then restores the saved state.
 */
package com.github.lanvelin.zmepeclient.mixin;

import com.github.lanvelin.zmepeclient.gui.HUDEditGui;
import com.github.lanvelin.zmepeclient.gui.RewrittenClickGui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.ScaledResolution;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiIngame.class)
public class MixinGuiIngame {

    @Inject(method = "func_175180_a", at = @At("HEAD"))
    private void onRenderGameOverlay(float partialTicks, CallbackInfo ci) {
        Minecraft mc = Minecraft.func_71410_x();

        // Check if we have a GUI open that needs background blur
        if (mc.field_71462_r instanceof RewrittenClickGui || mc.field_71462_r instanceof HUDEditGui) {
            // A fresh ScaledResolution gives the current screen size in GUI-scaled units, which
            // the quads are drawn in.
            ScaledResolution sr = new ScaledResolution(mc);
            drawFullScreenDim(sr.func_78326_a(), sr.func_78328_b());
        }
    }

    @Inject(method = "func_180479_a", at = @At("HEAD"))
    private void onRenderTooltip(ScaledResolution sr, float partialTicks, CallbackInfo ci) {
        Minecraft mc = Minecraft.func_71410_x();

        // also draw the overlay when the tooltip area is rendered
        if (mc.field_71462_r instanceof RewrittenClickGui) {
            // When both hooks draw for the click GUI, their dims stack and the screen ends up
            // darker than the HUD editor's.
            drawFullScreenDim(sr.func_78326_a(), sr.func_78328_b());
        }
    }

    private void drawFullScreenDim(int screenWidth, int screenHeight)
    {
        // Pushing every attribute bit lets the final pop restore texture, blend, alpha-test,
        // depth-test and current colour, so the rest of the HUD renders unaffected.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        // Two passes at alpha 0.15 and 0.10 are followed by a 0.5 pass. With this blend function
        // each quad keeps (1 − alpha) of what lies beneath, so about 0.85 × 0.90 × 0.5 ≈ 0.38 of
        // the original brightness remains.
        for (int i = 0; i < 2; i++)
        {
            final float alpha = 0.15f - (i * 0.05f);
            GL11.glColor4f(0f, 0f, 0f, alpha);
            GL11.glBegin(GL11.GL_QUADS);
            GL11.glVertex2f(0, 0);
            GL11.glVertex2f(screenWidth, 0);
            GL11.glVertex2f(screenWidth, screenHeight);
            GL11.glVertex2f(0, screenHeight);
            GL11.glEnd();
        }
        GL11.glColor4f(0f, 0f, 0f, 0.5f);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(0, 0);
        GL11.glVertex2f(screenWidth, 0);
        GL11.glVertex2f(screenWidth, screenHeight);
        GL11.glVertex2f(0, screenHeight);
        GL11.glEnd();
        GL11.glPopAttrib();
    }
}

/*
 * Draws green wireframe outlines around a fixed 3x3 group of block cells in the world, but only
 * while the config option is on and either the force option is set or a chat-driven flag is
 * active. onChat sets the flag when it sees the activation line and clears it when it sees the
 * stats line. onRenderWorld runs every frame. It changes GL state, queues every box into a single
 * line batch, draws the batch once, and then puts the state back.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

public class P4Despawn {
    /**
     * Only onChat changes this flag.
     */
    private boolean active = false;
    private final Minecraft mc = Minecraft.func_71410_x();


    private final Pattern ACTIVATION_PATTERN = Pattern.compile("\\[BOSS\\] The Watcher: You have proven yourself\\. You may pass\\.");
    /**
     * The leading spaces are part of the pattern, and find() looks for it anywhere in the
     * colour-stripped text.
     */
    private final Pattern DEACTIVATION_PATTERN = Pattern.compile("                             > EXTRA STATS <");

    @SubscribeEvent
    public void onChat(ClientChatReceivedEvent event) {
        // Messages of type 2 can neither set nor clear the flag.
        if (event.type == 2) return;
        // Formatting codes are removed so both patterns compare against plain text.
        String message = event.message.func_150260_c().replaceAll("§.", "");

        // Activation is tested first, so a message matching both patterns only activates.
        if (ACTIVATION_PATTERN.matcher(message).find()) {
            this.active = true;
        } else if (DEACTIVATION_PATTERN.matcher(message).find()) {
            this.active = false;
        }
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        ConfigManager config = lanvelinClient.getConfig();
        if (config == null || !config.isP4DespawnEnabled()) return;

        // A null config or the disabled feature stops here first. After that, the force option
        // draws whether or not the chat flag is set.
        boolean forceP3 = config.isP4DespawnForceP3Enabled();
        if (!forceP3 && !this.active) return;

        boolean depthCheck = config.isP4DespawnDepthCheckEnabled();

        // These three values are subtracted from every box corner below, so vertices are given
        // relative to this position.
        double viewerX = mc.func_175598_ae().field_78730_l;
        double viewerY = mc.func_175598_ae().field_78731_m;
        double viewerZ = mc.func_175598_ae().field_78728_n;

        GlStateManager.func_179094_E();
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_179118_c();
        // The standard source-alpha blend lets vertex alpha control transparency. The block after
        // the draw reverses these calls in mirrored order.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

        // The depth-check option picks between these two calls. The restore block calls
        // func_179126_j again in either case.
        if (!depthCheck) {
            GlStateManager.func_179097_i();
        } else {
            GlStateManager.func_179126_j();
        }

        GL11.glLineWidth(2.0F);
        Tessellator tessellator = Tessellator.func_178181_a();
        WorldRenderer worldRenderer = tessellator.func_178180_c();

        // Starts a GL_LINES batch, where each consecutive pair of vertices that drawBox emits
        // forms one segment.
        worldRenderer.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);

        // Outlines the 3x3 block area at y = 63
        for (int x = 53; x <= 55; x++) {
            // Each cell's integer corner minus the viewer position gives the box origin.
            for (int z = 113; z <= 115; z++) {
                drawBox(worldRenderer, x - viewerX, 63 - viewerY, z - viewerZ);
            }
        }

        // One draw flushes all nine boxes, which is 9 × 24 = 216 vertices.
        tessellator.func_78381_a();

        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
        GlStateManager.func_179121_F();
    }

    /**
     * Emits the 12 edges of a unit cube as 24 vertices: four on the bottom square at y, four on
     * the top square at y + 1, and four vertical edges joining them. The colour is always opaque
     * green.
     */
    private void drawBox(WorldRenderer worldRenderer, double x, double y, double z) {
        float r = 0.0f;
        float g = 1.0f;
        float b = 0.0f;
        float a = 1.0f;

        worldRenderer.func_181662_b(x, y, z).func_181666_a(r, g, b, a).func_181675_d();
        worldRenderer.func_181662_b(x + 1, y, z).func_181666_a(r, g, b, a).func_181675_d();

        worldRenderer.func_181662_b(x + 1, y, z).func_181666_a(r, g, b, a).func_181675_d();
        worldRenderer.func_181662_b(x + 1, y, z + 1).func_181666_a(r, g, b, a).func_181675_d();

        worldRenderer.func_181662_b(x + 1, y, z + 1).func_181666_a(r, g, b, a).func_181675_d();
        worldRenderer.func_181662_b(x, y, z + 1).func_181666_a(r, g, b, a).func_181675_d();

        worldRenderer.func_181662_b(x, y, z + 1).func_181666_a(r, g, b, a).func_181675_d();
        worldRenderer.func_181662_b(x, y, z).func_181666_a(r, g, b, a).func_181675_d();

        worldRenderer.func_181662_b(x, y + 1, z).func_181666_a(r, g, b, a).func_181675_d();
        worldRenderer.func_181662_b(x + 1, y + 1, z).func_181666_a(r, g, b, a).func_181675_d();

        worldRenderer.func_181662_b(x + 1, y + 1, z).func_181666_a(r, g, b, a).func_181675_d();
        worldRenderer.func_181662_b(x + 1, y + 1, z + 1).func_181666_a(r, g, b, a).func_181675_d();

        worldRenderer.func_181662_b(x + 1, y + 1, z + 1).func_181666_a(r, g, b, a).func_181675_d();
        worldRenderer.func_181662_b(x, y + 1, z + 1).func_181666_a(r, g, b, a).func_181675_d();

        worldRenderer.func_181662_b(x, y + 1, z + 1).func_181666_a(r, g, b, a).func_181675_d();
        worldRenderer.func_181662_b(x, y + 1, z).func_181666_a(r, g, b, a).func_181675_d();

        worldRenderer.func_181662_b(x, y, z).func_181666_a(r, g, b, a).func_181675_d();
        worldRenderer.func_181662_b(x, y + 1, z).func_181666_a(r, g, b, a).func_181675_d();

        worldRenderer.func_181662_b(x + 1, y, z).func_181666_a(r, g, b, a).func_181675_d();
        worldRenderer.func_181662_b(x + 1, y + 1, z).func_181666_a(r, g, b, a).func_181675_d();

        worldRenderer.func_181662_b(x + 1, y, z + 1).func_181666_a(r, g, b, a).func_181675_d();
        worldRenderer.func_181662_b(x + 1, y + 1, z + 1).func_181666_a(r, g, b, a).func_181675_d();

        worldRenderer.func_181662_b(x, y, z + 1).func_181666_a(r, g, b, a).func_181675_d();
        worldRenderer.func_181662_b(x, y + 1, z + 1).func_181666_a(r, g, b, a).func_181675_d();
    }
}

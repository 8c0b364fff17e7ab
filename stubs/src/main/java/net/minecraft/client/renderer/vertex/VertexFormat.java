// Stand-in for Minecraft 1.8.9's net.minecraft.client.renderer.vertex.VertexFormat (see README, stubs/).
package net.minecraft.client.renderer.vertex;

/**
 * Holds no elements, unlike Minecraft's, which lists each vertex attribute.
 */
public class VertexFormat {
}

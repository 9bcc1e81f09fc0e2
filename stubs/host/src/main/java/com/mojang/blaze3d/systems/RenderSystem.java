// Stand-in for Minecraft 1.20.1's RenderSystem: the scissor rectangle, in window pixels counted from the
// window's bottom left, that DrawContext clips to.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static int[] scissor;

    private RenderSystem() {}

    public static void enableScissor(int x, int y, int width, int height) { scissor = new int[] {x, y, width, height}; }

    public static void disableScissor() { scissor = null; }

    /** Whether the window pixel at (x, y), counted from the bottom left, is drawn. */
    public static boolean passesScissor(int x, int y) {
        return scissor == null
                || (x >= scissor[0] && x < scissor[0] + scissor[2] && y >= scissor[1] && y < scissor[1] + scissor[3]);
    }
}

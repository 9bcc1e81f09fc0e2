// Stand-in for Minecraft 1.20.1's DrawContext (intermediary class_332): it draws fills and text into an
// image of the window. As with a depth test, a pixel drawn at a larger z (the translate's z) stays above one
// drawn later at a smaller z, and the scissor clips in window pixels whatever the translate.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_332 {
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 9);

    private final BufferedImage image;
    private final float[] depth;
    private final class_4587 matrices = new class_4587();

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        depth = new float[width * height];
        Arrays.fill(depth, Float.NEGATIVE_INFINITY);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, 0xFF000000);
        }
    }

    public BufferedImage image() { return image; }

    public class_4587 method_51448() { return matrices; }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        for (int y = Math.min(y1, y2); y < Math.max(y1, y2); y++) {
            for (int x = Math.min(x1, x2); x < Math.max(x1, x2); x++) plot(x, y, color);
        }
    }

    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        // As in the game, a colour with no alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) drawString(text, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
        drawString(text, x, y, color);
    }

    public void method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        method_51433(textRenderer, ((class_327.Line) text).text(), x, y, color, shadow);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String string = text.getString();
        method_51433(textRenderer, string, centerX - textRenderer.method_1727(string) / 2, y, color, true);
    }

    private void drawString(String text, int x, int y, int color) {
        if (text.isEmpty()) return;
        BufferedImage glyphs = new BufferedImage(text.length() * class_327.CHAR_WIDTH, 9, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = glyphs.createGraphics();
        g.setFont(FONT);
        g.setColor(Color.WHITE);
        for (int i = 0; i < text.length(); i++) g.drawString(String.valueOf(text.charAt(i)), i * class_327.CHAR_WIDTH, 7);
        g.dispose();
        for (int gy = 0; gy < glyphs.getHeight(); gy++) {
            for (int gx = 0; gx < glyphs.getWidth(); gx++) {
                if (glyphs.getRGB(gx, gy) >>> 24 != 0) plot(x + gx, y + gy, color);
            }
        }
    }

    /** One pixel, translated, clipped, depth tested and blended over what is there. */
    private void plot(int x, int y, int color) {
        double[] translate = matrices.peek();
        int px = x + (int) Math.floor(translate[0]);
        int py = y + (int) Math.floor(translate[1]);
        float z = (float) translate[2];
        int width = image.getWidth();
        int height = image.getHeight();
        if (px < 0 || py < 0 || px >= width || py >= height) return;
        if (!RenderSystem.passesScissor(px, height - 1 - py) || z < depth[py * width + px]) return;
        depth[py * width + px] = z;
        int alpha = color >>> 24;
        int under = image.getRGB(px, py);
        int out = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            int channel = ((color >> shift & 0xFF) * alpha + (under >> shift & 0xFF) * (255 - alpha)) / 255;
            out |= channel << shift;
        }
        image.setRGB(px, py, out);
    }
}

// Stand-in for Minecraft 1.20.1's Window (intermediary class_1041): a fixed 854 x 480 window at scale 1.
package net.minecraft;

public class class_1041 {
    private static final int WIDTH = 854;
    private static final int HEIGHT = 480;
    private static final double SCALE = 1.0;

    public int method_4486() { return (int) (WIDTH / SCALE); }

    public double method_4495() { return SCALE; }

    public int method_4507() { return HEIGHT; }
}

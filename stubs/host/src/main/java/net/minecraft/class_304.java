// Stand-in for Minecraft 1.20.1's KeyBinding (intermediary class_304): it counts presses of its GLFW key and
// knows whether the key is held.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();

    private final int keyCode;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int keyCode, String category) {
        this.keyCode = keyCode;
        ALL.add(this);
    }

    public boolean method_1434() { return pressed; }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** A GLFW key goes down (counted as a press) or up, for every binding on it. */
    public static void setKeyPressed(int keyCode, boolean pressed) {
        for (class_304 binding : ALL) {
            if (binding.keyCode != keyCode) continue;
            binding.pressed = pressed;
            if (pressed) binding.timesPressed++;
        }
    }
}

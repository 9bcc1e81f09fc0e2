// Stand-in for Minecraft 1.20.1's NarrationMessageBuilder (intermediary class_6382); the stand-in has no
// narrator.
package net.minecraft;

public interface class_6382 {
}

// Stand-in for Minecraft 1.20.1's OrderedText (intermediary class_5481): one wrapped line of text, made by
// the text renderer.
package net.minecraft;

public interface class_5481 {
}

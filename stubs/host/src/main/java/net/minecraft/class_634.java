// Stand-in for Minecraft 1.20.1's ClientPlayNetworkHandler (intermediary class_634): the connection that a
// disconnect hands to its listeners.
package net.minecraft;

public class class_634 {
}

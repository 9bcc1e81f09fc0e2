// Stand-in for Minecraft 1.20.1's Identifier (intermediary class_2960): "namespace:path", the namespace
// "minecraft" when none is given.
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    public class_2960(String id) {
        int colon = id.indexOf(':');
        this.namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        this.path = id.substring(colon + 1);
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}

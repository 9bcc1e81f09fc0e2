// Stand-in for Minecraft 1.20.1's World (intermediary class_1937): a world knows its dimension id.
package net.minecraft;

public abstract class class_1937 {
    private final class_5321<class_1937> registryKey;

    protected class_1937(class_5321<class_1937> registryKey) { this.registryKey = registryKey; }

    public class_5321<class_1937> method_27983() { return registryKey; }
}

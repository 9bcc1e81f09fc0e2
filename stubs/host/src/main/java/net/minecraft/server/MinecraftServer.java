// Stand-in for Minecraft 1.20.1's MinecraftServer: the integrated server and its worlds.
package net.minecraft.server;

import java.util.List;

import net.minecraft.class_3218;

public class MinecraftServer {
    private final List<class_3218> worlds;

    public MinecraftServer(List<class_3218> worlds) { this.worlds = List.copyOf(worlds); }

    public Iterable<class_3218> method_3738() { return worlds; }
}

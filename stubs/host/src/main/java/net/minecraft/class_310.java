// Stand-in for Minecraft 1.20.1's MinecraftClient (intermediary class_310): the client that the launcher
// drives, with its game folder, world, player, screen, window, renderers and task queue.
package net.minecraft;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_310 {
    private static class_310 instance;

    public final File field_1697;
    public final class_761 field_1769 = new class_761();
    public final class_327 field_1772 = new class_327();
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    private final class_1041 window = new class_1041();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private MinecraftServer server;

    public class_310(File runDirectory) {
        this.field_1697 = runDirectory;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public class_1041 method_22683() { return window; }

    public MinecraftServer method_1576() { return server; }

    /** Opens a screen at the window's scaled size and runs its init; null closes the open one. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, window.method_4486(), (int) (window.method_4507() / window.method_4495()));
        }
    }

    /** Queues a task for the client thread; it runs at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One client tick: the queued tasks, then END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Opens a singleplayer world on an integrated server; the player stands in the given world. */
    public void joinWorld(MinecraftServer integratedServer, class_638 world) {
        server = integratedServer;
        field_1687 = world;
        field_1724 = new class_746();
    }

    /** DISCONNECT fires, then world, player and server are gone. */
    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), this);
        field_1687 = null;
        field_1724 = null;
        server = null;
    }
}

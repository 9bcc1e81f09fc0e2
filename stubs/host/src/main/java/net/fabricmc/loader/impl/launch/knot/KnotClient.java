// Stand-in for Fabric Loader's client launcher and the Minecraft client's main loop: it starts the mods
// that fabric.mod.json names on the class path, then plays one typed line at a time, each followed by one
// client tick and the frames drawn in it.
package net.fabricmc.loader.impl.launch.knot;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

public final class KnotClient {
    /** 60 frames a second at 20 ticks a second. */
    private static final int FRAMES_PER_TICK = 3;
    private static final List<String> VANILLA_DIMENSIONS =
            List.of("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end");

    private final class_310 client;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    /**
     * Feedback goes to standard output as "[CHAT] " plus the text with each § code removed, not to
     * the chat HUD.
     */
    private final FabricClientCommandSource commandSource =
            message -> System.out.println("[CHAT] " + message.getString().replaceAll("§.", ""));
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private double mouseX;
    private double mouseY;

    public KnotClient(Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        client = new class_310(gameDir.toFile());
    }

    /**
     * Reads lines from standard input and plays them, unlike Fabric's KnotClient.main, which
     * launches the game.
     */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(".");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        KnotClient game = new KnotClient(gameDir);
        game.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!game.handle(line)) return;
            } catch (Exception e) {
                System.out.println("Could not run '" + line + "': " + e);
            }
        }
    }

    /** Creates each entrypoint of every fabric.mod.json, runs main then client, and registers commands. */
    public void start() throws Exception {
        Map<String, List<Object>> entrypoints = new HashMap<>();
        for (URL url : Collections.list(KnotClient.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject declared = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                for (String kind : declared.keySet()) {
                    for (JsonElement name : declared.getAsJsonArray(kind)) {
                        Object entrypoint = Class.forName(name.getAsString()).getConstructor().newInstance();
                        entrypoints.computeIfAbsent(kind, k -> new ArrayList<>()).add(entrypoint);
                    }
                }
            }
        }
        for (Object entrypoint : entrypoints.getOrDefault("main", List.of())) ((ModInitializer) entrypoint).onInitialize();
        for (Object entrypoint : entrypoints.getOrDefault("client", List.of())) ((ClientModInitializer) entrypoint).onInitializeClient();
        for (Object entrypoint : entrypoints.getOrDefault("modmenu", List.of())) modMenuEntrypoints.add((ModMenuApi) entrypoint);
        // Fired once here at startup with a bare class_7157; Fabric API fires it each time a world
        // is joined.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {});
    }

    /** Plays one typed line, then one tick; false once the line is "quit". */
    public boolean handle(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        class_437 screen = client.field_1755;
        switch (words[0]) {
            case "" -> { }
            case "join" -> {
                List<class_3218> worlds = new ArrayList<>();
                for (String id : VANILLA_DIMENSIONS) worlds.add(new class_3218(dimension(id)));
                for (int i = 1; i < words.length; i++) worlds.add(new class_3218(dimension(words[i])));
                client.joinWorld(new MinecraftServer(worlds), new class_638(dimension(VANILLA_DIMENSIONS.get(0))));
            }
            // Only replaces the client's world field, with none of the game's respawn handling
            // around it.
            case "dim" -> client.field_1687 = new class_638(dimension(words[1]));
            case "leave" -> client.disconnect();
            case "key" -> pressKey(Integer.parseInt(words[1]));
            case "modmenu" -> {
                for (ModMenuApi api : modMenuEntrypoints) client.method_1507(api.getModConfigScreenFactory().create(screen));
            }
            case "click" -> {
                moveMouse(words);
                if (screen != null) screen.method_25402(mouseX, mouseY, 0);
            }
            case "scroll" -> {
                moveMouse(words);
                if (screen != null) screen.method_25401(mouseX, mouseY, Double.parseDouble(words[3]));
            }
            case "drag" -> {
                moveMouse(words);
                // One drag call carries the whole vertical distance, with no press before it or
                // release after it, unlike the game's small drags between a press and a release.
                if (screen != null) screen.method_25403(mouseX, mouseY, 0, 0, Double.parseDouble(words[3]));
            }
            case "screenshot" -> ImageIO.write(renderFrame().image(), "png", new File(words[1]));
            case "tick" -> {
                int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < count; i++) {
                    tick();
                    Thread.sleep(50);
                }
            }
            case "quit" -> {
                return false;
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line");
                try {
                    dispatcher.execute(line.substring(1), commandSource);
                } catch (CommandSyntaxException e) {
                    commandSource.sendFeedback(class_2561.method_43470(e.getMessage()));
                }
            }
        }
        tick();
        return true;
    }

    /** An open screen gets the key; otherwise its key bindings see it held for one tick, then let go. */
    private void pressKey(int keyCode) {
        if (client.field_1755 != null) {
            client.field_1755.method_25404(keyCode, 0, 0);
            return;
        }
        class_304.setKeyPressed(keyCode, true);
        tick();
        class_304.setKeyPressed(keyCode, false);
    }

    private void tick() {
        client.tick();
        // Always three frames per tick and only while a screen is open, so the world is never
        // drawn; the real client draws frames at its own rate, apart from ticks.
        for (int i = 0; i < FRAMES_PER_TICK && client.field_1755 != null; i++) renderFrame();
    }

    private class_332 renderFrame() {
        class_332 context = new class_332(client.method_22683().method_4486(), client.method_22683().method_4507());
        if (client.field_1755 != null) client.field_1755.method_25394(context, (int) mouseX, (int) mouseY, 0f);
        return context;
    }

    private void moveMouse(String[] words) {
        mouseX = Double.parseDouble(words[1]);
        mouseY = Double.parseDouble(words[2]);
    }

    private static class_5321<class_1937> dimension(String id) { return new class_5321<>(new class_2960(id)); }
}

/*
 * Watches the client's current dimension on every end-of-tick callback and keeps an ordered
 * dimension-to-shader map that mirrors ShaderConfig's dimension list. init loads that map from
 * config and registers the tick and disconnect listeners. On the first tick of each world session,
 * a background job reloads config, merges in dimensions from the MinecraftServer returned by
 * method_1576() and from the current world, and saves the result. When the dimension changes,
 * onDimensionChanged picks a shader; applyShaderAsync then writes it into iris.properties on the
 * single IO thread and hands the chat message and ShaderSwitcher.reloadShaders back to the client
 * thread. Every access to dimensionMap synchronizes on the map itself.
 */
package com.lorvidor.shadercycler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public class DimensionDetection {

    // LinkedHashMap to ensure preserved ordering for deterministic GUI listing
    private static final LinkedHashMap<String, String> dimensionMap = new LinkedHashMap<>();
    /**
     * Ids already announced as newly discovered since the last disconnect; a false result from
     * add() suppresses a repeat message.
     */
    private static final Set<String> notifiedThisSession = Collections.synchronizedSet(new HashSet<>());
    /**
     * Every id that syncDimensionRegistry has received from the server list; it is never cleared,
     * so those ids are never announced as discovered.
     */
    private static final Set<String> knownDimensions = Collections.synchronizedSet(new HashSet<>());

    /**
     * A single thread runs config saves and iris.properties writes one at a time, in the order
     * they are submitted. As a daemon thread, it does not keep the JVM alive.
     */
    private static final ExecutorService IO_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "shadercycler-dim-io");
        t.setDaemon(true);
        return t;
    });

    private static volatile boolean initialized = false;
    /**
     * Reset whenever field_1687 is null or on disconnect, so the sync job runs once per world
     * session.
     */
    private static volatile boolean didInitialSync = false;
    /**
     * Null means no dimension has been seen yet, so the first dimension after joining is only
     * recorded and does not switch shaders.
     */
    private static String lastKnownDimension = null;

    private static final String OVERWORLD = "minecraft:overworld";
    private static final String NETHER    = "minecraft:the_nether";
    private static final String END       = "minecraft:the_end";

    public static void init() {
        if (initialized) return;
        initialized = true;
        loadFromConfig();
        registerEvents();
    }

    private static void registerEvents() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1687 == null) {
                didInitialSync = false;
                lastKnownDimension = null;
                return;
            }

            if (!didInitialSync) {
                didInitialSync = true;
                // Order matters: the map is reloaded from config, synced against the server list
                // (which adds and prunes), merged with the current world, then saved. If no server
                // object exists, serverDims is empty, so the prune drops every entry still set to
                // None and only the current world is added back.
                IO_EXECUTOR.submit(() -> {
                    loadFromConfig();

                    List<String> serverDims = loadServerDimensions();
                    syncDimensionRegistry(serverDims);

                    List<String> discovered = listAvailableDimensions();
                    mergeDiscoveredDimensions(discovered);

                    saveToConfig();
                });
            }

            class_746 local = client.field_1724;
            if (local == null) return;

            String currentDim = getCurrentDimension(client);
            if (currentDim == null) return;

            // Example: joining in the overworld only records it; a later move to the_nether gives
            // previous = overworld and calls onDimensionChanged with the_nether.
            if (!currentDim.equals(lastKnownDimension)) {
                String previous = lastKnownDimension;
                lastKnownDimension = currentDim;
                if (previous != null) {
                    onDimensionChanged(client, currentDim, local);
                }
            }
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            didInitialSync = false;
            lastKnownDimension = null;
            notifiedThisSession.clear();
        });
    }

    private static String getCurrentDimension(class_310 client) {
        if (client.field_1687 == null) return null;
        class_5321<class_1937> dim = client.field_1687.method_27983();
        return dim == null ? null : dim.method_29177().toString();
    }

    /**
     * Returns one id per world the server iterates. It returns an empty list when there is no
     * server object or when any exception is thrown.
     */
    public static List<String> loadServerDimensions() {
        List<String> result = new ArrayList<>();
        class_310 client = class_310.method_1551();
        try {
            MinecraftServer server = client.method_1576();
            if (server != null) {
                for (class_3218 world : server.method_3738()) {
                    result.add(world.method_27983().method_29177().toString());
                }
            }
        } catch (Exception ignored) {}
        return result;
    }

    /**
     * The LinkedHashSet removes duplicates while keeping server order, with the current world
     * last. Each source is guarded separately, so a failure in one still returns the other's ids.
     */
    public static List<String> listAvailableDimensions() {
        class_310 client = class_310.method_1551();
        Set<String> found = new LinkedHashSet<>();
        try {
            MinecraftServer server = client.method_1576();
            if (server != null) {
                for (class_3218 w : server.method_3738()) {
                    found.add(w.method_27983().method_29177().toString());
                }
            }
        } catch (Throwable ignored) {}

        try {
            if (client.field_1687 != null) {
                found.add(client.field_1687.method_27983().method_29177().toString());
            }
        } catch (Throwable ignored) {}

        return new ArrayList<>(found);
    }

    public static void loadFromConfig() {
        synchronized (dimensionMap) {
            dimensionMap.clear();
            LinkedHashMap<String, String> parsed = ShaderConfig.parseDimensionShaderList(ShaderConfig.dimensionShaderList);
            dimensionMap.putAll(parsed);
        }
    }

    /**
     * The copy is taken under the lock, while ShaderConfig.save runs outside it, so the file write
     * does not block other map users.
     */
    public static void saveToConfig() {
        synchronized (dimensionMap) {
            // Passing a LinkedHashMap copy so writes to disk ordered
            ShaderConfig.setDimensionMapToConfig(new LinkedHashMap<>(dimensionMap));
        }
        ShaderConfig.save();
    }

    /**
     * Example: map {a:None, b:X, c:None} with serverDims [a, d] becomes {a:None, b:X, d:None}. d
     * is added, c is pruned as absent and unassigned, and b is kept because it has a shader. A
     * null value or any casing of "none" counts as unassigned.
     */
    public static void syncDimensionRegistry(Collection<String> serverDims) {
        synchronized (dimensionMap) {
            for (String dim : serverDims) {
                knownDimensions.add(dim);
                if (!dimensionMap.containsKey(dim)) {
                    dimensionMap.put(dim, "None");
                }
            }

            // Remove entries no longer present on the server unless the user assigned a shader
            dimensionMap.entrySet().removeIf(entry -> {
                boolean existsNow = serverDims.contains(entry.getKey());
                boolean userAssigned = entry.getValue() != null && !entry.getValue().equalsIgnoreCase("None");
                return !existsNow && !userAssigned;
            });
        }
    }

    /**
     * Only appends missing ids as None; it never overwrites or removes an entry.
     */
    public static void mergeDiscoveredDimensions(Collection<String> discovered) {
        synchronized (dimensionMap) {
            for (String dim : discovered) {
                if (!dimensionMap.containsKey(dim)) {
                    dimensionMap.put(dim, "None");
                }
            }
        }
    }

    private static void onDimensionChanged(class_310 client, String dimName, class_746 player) {
        boolean notify = ShaderConfig.enableChatNotifications;

        // Auto-detect new dimension
        if (!dimName.equals(OVERWORLD) && !dimName.equals(NETHER) && !dimName.equals(END)) {
            boolean added;
            synchronized (dimensionMap) {
                added = !dimensionMap.containsKey(dimName);
                if (added) dimensionMap.put(dimName, "None");
            }

            // The id is announced and saved only if it was absent from the map and never appeared
            // in a server list. notifiedThisSession limits the chat message to once per session.
            if (added && !knownDimensions.contains(dimName)) {
                saveToConfig();
                if (notify && notifiedThisSession.add(dimName) && player != null) {
                    client.execute(() -> player.method_7353(class_2561.method_43470("[ShaderCycler] New dimension discovered: " + dimName), false));
                }
            }

            String shader;
            synchronized (dimensionMap) {
                shader = dimensionMap.get(dimName);
            }

            // A missing or None mapping writes nothing to iris.properties; it only posts a chat
            // message.
            if (shader == null || shader.equalsIgnoreCase("None")) {
                if (notify && player != null) {
                    client.execute(() -> player.method_7353(class_2561.method_43470("§aDimension switched shader: §eNone"), false));
                }
                return;
            }

            applyShaderAsync(shader, player, notify);
            return;
        }

        // Built-in dimension shaders
        String shader = switch (dimName) {
            case OVERWORLD -> ShaderConfig.overworldShader;
            case NETHER    -> ShaderConfig.netherShader;
            case END       -> ShaderConfig.endShader;
            default        -> "None";
        };

        // A null config field is handled the same as None.
        if (shader == null) shader = "None";
        if (shader.equalsIgnoreCase("None")) {
            if (notify && player != null) {
                client.execute(() -> player.method_7353(class_2561.method_43470("§aDimension switched shader: §eNone"), false));
            }
            return;
        }
        applyShaderAsync(shader, player, notify);
    }

    /**
     * Loads the existing iris.properties first so its other keys survive the rewrite; if that read
     * fails, the file is rewritten holding only shaderPack. "Disable Shaders" maps to "(off)", and
     * any other name is stored unchanged. The reloadDelay sleep in milliseconds blocks any later
     * jobs queued on the IO thread.
     */
    private static void applyShaderAsync(String shaderName, class_746 player, boolean notify) {
        IO_EXECUTOR.submit(() -> {
            try {
                Path configPath = FabricLoader.getInstance().getConfigDir().resolve("iris.properties");
                Properties props = new Properties();
                if (Files.exists(configPath)) {
                    try (FileInputStream in = new FileInputStream(configPath.toFile())) {
                        props.load(in);
                    } catch (Exception ignored) {}
                }

                if (shaderName.equalsIgnoreCase("Disable Shaders")) {
                    props.setProperty("shaderPack", "(off)");
                } else if (shaderName.equalsIgnoreCase("None")) {
                    props.setProperty("shaderPack", "");
                } else {
                    props.setProperty("shaderPack", shaderName);
                }

                try (FileOutputStream out = new FileOutputStream(configPath.toFile())) {
                    props.store(out, "ShaderCycler auto-applied shader for dimension");
                }

                int delay = ShaderConfig.reloadDelay;
                if (delay > 0) {
                    try { Thread.sleep(delay); } catch (InterruptedException ignored) {}
                }

                final String displayName = shaderName.equalsIgnoreCase("Disable Shaders") ? "Disable Shaders" : shaderName;
                class_310.method_1551().execute(() -> {
                    if (notify && player != null) {
                        player.method_7353(class_2561.method_43470("§aDimension switched shader: §e" + displayName), false);
                    }
                    ShaderSwitcher.reloadShaders();
                });

            } catch (Exception e) {
                e.printStackTrace();
                class_310.method_1551().execute(() -> {
                    if (notify && player != null) {
                        player.method_7353(class_2561.method_43470("§cFailed to apply shader: " + e.getMessage()), false);
                    }
                });
            }
        });
    }

    /**
     * A null shader is stored as None. Reassigning an existing key keeps its position in the
     * order, while a new key is appended. The save runs on the caller's thread.
     */
    public static void setMappingAndSave(String dim, String shader) {
        synchronized (dimensionMap) {
            dimensionMap.put(dim, shader == null ? "None" : shader);
        }
        saveToConfig();
    }

    /**
     * Return a snapshot that preserves insertion order (LinkedHashMap).
     */
    public static Map<String, String> getMappingsSnapshot() {
        // Callers get a copy, so iterating it is not affected by the IO thread changing the map.
        synchronized (dimensionMap) {
            return new LinkedHashMap<>(dimensionMap);
        }
    }
}

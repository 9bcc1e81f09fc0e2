/*
 * Sets up the client side. At start it loads ShaderConfig, starts DimensionDetection, and
 * registers a cycle key, a config-screen key, a per-tick handler and a cycleshader command. Both
 * cycling and direct switching rebuild the pack list without "None" and drop excluded names. They
 * then rewrite the shaderPack entry of iris.properties on one background thread, wait reloadDelay,
 * and queue reloadShaders and any chat message through execute on class_310.method_1551().
 * shaderList and excludedSet are static and refreshed before each use, so config edits apply on
 * the next cycle.
 */
package com.lorvidor.shadercycler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

public class ShaderSwitcher implements ClientModInitializer {
    /**
     * A single daemon worker runs the queued file updates one after another in submit order, and
     * it does not keep the JVM alive.
     */
    private static final ExecutorService IO_EXEC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "shadercycler-switcher-io");
        t.setDaemon(true);
        return t;
    });

    private static class_304 cycleShaderKey;
    private static class_304 openConfigKey;
    private static final List<String> shaderList = new ArrayList<>();
    private static final Set<String> excludedSet = new HashSet<>();

    /**
     * keyPressed records that the cycle key read as down on an earlier tick. firstTickDone makes
     * the startup check run only once.
     */
    private boolean keyPressed = false;
    private boolean firstTickDone = false;

    @Override
    public void onInitializeClient() {
        ShaderConfig.load();
        DimensionDetection.init();

        cycleShaderKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.shadercycler.cycle",
                class_3675.class_307.field_1668,
                342,
                "key.category.shadercycler"
        ));
        openConfigKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.shadercycler.open_config",
                class_3675.class_307.field_1668,
                85,
                "key.category.shadercycler"
        ));
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("cycleshader").executes(context -> {
                    cycleShaderCommand(context.getSource());
                    return 1;
                })));
    }

    private void onClientTick(class_310 client) {
        // The startup check runs once, on the first tick, queued through execute. It leaves
        // shaders alone if the file says "(off)", and otherwise switches to the first allowed pack
        // when the current one is excluded or unknown. With no properties file the current value
        // reads as "None", which shaderList never holds, so the first allowed pack is applied.
        if (!firstTickDone) {
            firstTickDone = true;
            client.execute(() -> {
                loadShaders();
                excludedSet.clear();
                excludedSet.addAll(ShaderConfig.excludedShaders);

                String currentShader = getCurrentShaderFromProperties();
                List<String> allowed = shaderList.stream()
                        .filter(s -> !excludedSet.contains(s))
                        .collect(Collectors.toList());

                if ("(off)".equalsIgnoreCase(currentShader)) {
                    return;
                }
                if (!allowed.isEmpty() && !allowed.contains(currentShader)) {
                    String fallback = allowed.get(0);
                    if (client.field_1724 != null && ShaderConfig.enableChatNotifications)
                        client.field_1724.method_7353(class_2561.method_43470("§cStartup shader '" + currentShader + "' excluded/invalid. Switching to: §e" + fallback), false);
                    applyShader(fallback, "ShaderCycler startup fallback");
                }
            });
        }

        // When openConfigKey.method_1436() is true, an open ShaderConfigScreen is closed;
        // otherwise a new one is opened.
        if (openConfigKey.method_1436()) {
            if (client.field_1755 instanceof ShaderConfigScreen) {
                client.method_1507(null);
            } else {
                client.method_1507(new ShaderConfigScreen());
            }
        }

        // keyPressed turns a held key into a single cycle: only the first tick that reads the key
        // as down can cycle, and it rearms once a tick reads the key as up. If client.field_1724
        // is null, that press is used up without cycling.
        if (cycleShaderKey.method_1434()) {
            if (!keyPressed) {
                keyPressed = true;
                if (client.field_1724 != null) {
                    performCycle(client);
                }
            }
        } else {
            keyPressed = false;
        }
    }

    /**
     * The command path always reports its outcome, whatever enableChatNotifications says, and it
     * answers an empty list through the command source.
     */
    public static void cycleShaderCommand(FabricClientCommandSource source) {
        loadShaders();
        excludedSet.clear();
        excludedSet.addAll(ShaderConfig.excludedShaders);
        List<String> filtered = shaderList.stream()
                .filter(s -> !excludedSet.contains(s))
                .collect(Collectors.toList());
        if (filtered.isEmpty()) {
            source.sendFeedback(class_2561.method_43470("§cNo shaders available after exclusions."));
            return;
        }
        doCycle(filtered, true);
    }

    private static void performCycle(class_310 client) {
        loadShaders();
        excludedSet.clear();
        excludedSet.addAll(ShaderConfig.excludedShaders);
        List<String> filtered = shaderList.stream()
                .filter(s -> !excludedSet.contains(s))
                .collect(Collectors.toList());
        if (filtered.isEmpty()) {
            if (ShaderConfig.enableChatNotifications && class_310.method_1551().field_1724 != null)
                class_310.method_1551().field_1724.method_7353(
                        class_2561.method_43470("§cNo shaders available after exclusions."), false);
            return;
        }
        // The key path reports only when enableChatNotifications is on.
        doCycle(filtered, ShaderConfig.enableChatNotifications);
    }

    /**
     * Reads the current shaderPack, defaulting to the first allowed pack, and treats a pack
     * missing from filtered as index 0. It then picks the next pack by cycleMode: with 3 packs at
     * index 0, forward gives 1 and reverse gives (0-1+3)%3 = 2, and random may pick the same pack.
     * Failures are printed and, when notify is set, sent to chat.
     */
    private static void doCycle(List<String> filtered, boolean notify) {
        IO_EXEC.submit(() -> {
            try {
                Path configPath = FabricLoader.getInstance().getConfigDir().resolve("iris.properties");
                Properties props = new Properties();
                if (Files.exists(configPath)) {
                    try (FileInputStream in = new FileInputStream(configPath.toFile())) { props.load(in); }
                }
                String current = props.getProperty("shaderPack", filtered.get(0));
                int index = filtered.indexOf(current);
                if (index == -1) index = 0;

                int next;
                switch (ShaderConfig.cycleMode.toLowerCase()) {
                    case "reverse" -> next = (index - 1 + filtered.size()) % filtered.size();
                    case "random" -> next = (int)(Math.random() * filtered.size());
                    default -> next = (index + 1) % filtered.size();
                }
                String nextShader = filtered.get(next);
                props.setProperty("shaderPack", nextShader);
                try (FileOutputStream out = new FileOutputStream(configPath.toFile())) {
                    props.store(out, "Updated by ShaderCycler");
                }
                // reloadDelay is in milliseconds, and zero or a negative value skips the wait.
                int delay = ShaderConfig.reloadDelay;
                if (delay > 0) Thread.sleep(delay);
                // The reload and the message are queued through execute rather than run on the
                // worker thread.
                class_310.method_1551().execute(() -> {
                    reloadShaders();
                    if (notify && class_310.method_1551().field_1724 != null)
                        class_310.method_1551().field_1724.method_7353(
                                class_2561.method_43470("§aShader switched to: §e" + nextShader), false);
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (notify && class_310.method_1551().field_1724 != null) {
                    var mc = class_310.method_1551();
                    mc.execute(() -> mc.field_1724.method_7353(
                                    class_2561.method_43470("§cError switching shader: " + e.getMessage()), false));
                }
            }
        });
    }

    /**
     * Sets shaderPack to the named pack, or to "(off)" for "Disable Shaders". For "None" it writes
     * and reloads nothing and only posts the chat note. The comment argument becomes the header
     * line of the rewritten file.
     */
    static void applyShader(String shaderName, String comment) {
        IO_EXEC.submit(() -> {
            try {
                Path configPath = FabricLoader.getInstance().getConfigDir().resolve("iris.properties");
                Properties props = new Properties();
                if (Files.exists(configPath)) {
                    try (FileInputStream in = new FileInputStream(configPath.toFile())) { props.load(in); }
                    catch (IOException ignored) {}
                }
                if (shaderName.equalsIgnoreCase("Disable Shaders")) {
                    props.setProperty("shaderPack", "(off)");
                } else if (shaderName.equalsIgnoreCase("None")) {
                    if (ShaderConfig.enableChatNotifications && class_310.method_1551().field_1724 != null)
                        class_310.method_1551().execute(() ->
                                class_310.method_1551().field_1724.method_7353(class_2561.method_43470("§aDimension switched shader: §eNone"), false));
                    return;
                } else {
                    props.setProperty("shaderPack", shaderName);
                }
                try (FileOutputStream out = new FileOutputStream(configPath.toFile())) {
                    props.store(out, comment);
                }
                int delay = ShaderConfig.reloadDelay;
                if (delay > 0) Thread.sleep(delay);
                String displayName = shaderName.equalsIgnoreCase("Disable Shaders") ? "Disable Shaders" : shaderName;
                class_310.method_1551().execute(() -> {
                    reloadShaders();
                    if (ShaderConfig.enableChatNotifications && class_310.method_1551().field_1724 != null)
                        class_310.method_1551().field_1724.method_7353(
                                class_2561.method_43470("§aDimension switched shader: §e" + displayName), false);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Calls the static reload method of net.irisshaders.iris.Iris by reflection, so that class is
     * only needed at run time. If the lookup or the call throws, it falls back to
     * field_1769.method_3279() and prints any second failure.
     */
    static void reloadShaders() {
        try {
            Class<?> irisClass = Class.forName("net.irisshaders.iris.Iris");
            Method reload = irisClass.getMethod("reload");
            reload.invoke(null);
        } catch (Exception e) {
            try {
                class_310.method_1551().field_1769.method_3279();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the shaderPack value from iris.properties, or "None" when the key is absent or the
     * file cannot be read.
     */
    private String getCurrentShaderFromProperties() {
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve("iris.properties");
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(configPath.toFile())) {
            props.load(in);
            return props.getProperty("shaderPack", "None");
        } catch (IOException e) {
            return "None";
        }
    }

    /**
     * Rebuilds shaderList from ShaderListLoader and removes "None", so cycling and the startup
     * fallback only choose real packs.
     */
    private static void loadShaders() {
        shaderList.clear();
        List<String> loaded = ShaderListLoader.loadAvailableShaders();
        loaded.remove("None");
        shaderList.addAll(loaded);
    }
}

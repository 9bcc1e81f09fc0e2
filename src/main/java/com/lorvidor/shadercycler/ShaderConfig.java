/*
 * Holds the mod's settings as mutable static fields and stores them as one pretty-printed JSON
 * object in the loader's config directory. load reads each key through typed helpers that fall
 * back to the field's current value when the key is absent or of the wrong JSON kind, and it
 * writes a default file when none exists. save rebuilds the whole object from the fields. The
 * dimension mapping is kept as "dimension=shader" lines; the mapping helpers parse them into an
 * ordered map, change it, serialize it back into the field and save, normalizing each shader value
 * on the way.
 */
package com.lorvidor.shadercycler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/** Centralized config for Shader Cycler (shadercycler.json). */
public class ShaderConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("shadercycler.json");

    /**
     * The config screen cycles this through loop, reverse and random, and turns any other value
     * into loop; load itself accepts any string.
     */
    public static String cycleMode = "loop";
    /**
     * Milliseconds; the screen's slider covers 0 to 10000, but load does not clamp the stored
     * value.
     */
    public static int reloadDelay = 0;
    public static boolean enableSounds = true;
    public static boolean enableChatNotifications = true;
    public static List<String> excludedShaders = new ArrayList<>();
    public static String overworldShader = "None";
    public static String netherShader    = "None";
    public static String endShader       = "None";


    // Mapping list of "dimension=shader" lines, e.g. "minecraft:overworld=LUMI_shader"; "none" maps to "None"
    public static List<String> dimensionShaderList = new ArrayList<>(List.of(
            "minecraft:overworld=None",
            "minecraft:the_nether=None",
            "minecraft:the_end=None"
    ));

    public static void load() {
        // With no file, the in-memory defaults are written out and nothing is read.
        if (!Files.exists(CONFIG_PATH)) { save(); return; }
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // Gson yields null for an empty file, so every field keeps its current value.
            if (root == null) return;

            // Each helper gets the field's own value as its default, so a missing key leaves that
            // setting unchanged rather than resetting it.
            cycleMode            = getStr(root, "cycleMode", cycleMode);
            reloadDelay          = getInt(root, "reloadDelay", reloadDelay);
            enableSounds         = getBool(root, "enableSounds", enableSounds);
            enableChatNotifications = getBool(root, "enableChatNotifications", enableChatNotifications);
            overworldShader      = getStr(root, "overworldShader", overworldShader);
            netherShader         = getStr(root, "netherShader", netherShader);
            endShader            = getStr(root, "endShader", endShader);
            excludedShaders      = getStrList(root, "excludedShaders", excludedShaders);

            dimensionShaderList  = getStrList(root, "dimensionShaderList", dimensionShaderList);
        } catch (Exception e) {
            Shadercycler.LOGGER.error("[ShaderCycler] Failed to load config", e);
        }
    }

    public static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            JsonObject root = new JsonObject();

            root.addProperty("cycleMode", cycleMode);
            root.addProperty("reloadDelay", reloadDelay);
            root.addProperty("enableSounds", enableSounds);
            root.addProperty("enableChatNotifications", enableChatNotifications);

            root.addProperty("overworldShader", overworldShader);
            root.addProperty("netherShader", netherShader);
            root.addProperty("endShader", endShader);

            root.add("excludedShaders", toJsonArray(excludedShaders));
            root.add("dimensionShaderList", toJsonArray(dimensionShaderList));

            // The file is overwritten as a whole from the object built above.
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(root, writer);
            }
        } catch (Exception e) {
            Shadercycler.LOGGER.error("[ShaderCycler] Failed to save config", e);
        }
    }

    // ===== Dimension mapping helpers =====

    /** Parse the list like "modid:dim=SHADER" into a map. Later duplicates override earlier ones. */
    public static LinkedHashMap<String, String> parseDimensionShaderList(List<String> list) {
        // A LinkedHashMap keeps the lines' order; a repeated dimension takes the later value but
        // stays at its first position.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (list == null) return map;
        for (String s : list) {
            if (s == null) continue;
            int eq = s.indexOf('=');
            // This skips lines with no '=' and lines that start with '=', since both give an index
            // of -1 or 0.
            if (eq <= 0) continue; // expect "key=value"
            String dim = s.substring(0, eq).trim();
            // Example: "minecraft:the_end = none " gives key "minecraft:the_end" and, after
            // normalizing, value "None".
            String shader = s.substring(eq + 1).trim();
            if (dim.isEmpty()) continue;
            map.put(dim, normalizeShaderName(shader));
        }
        return map;
    }

    /** Serialize a map back into normalized lines. */
    public static List<String> serializeDimensionShaderMap(Map<String, String> map) {
        // A null map gives an empty list.
        if (map == null) return List.of();
        List<String> out = new ArrayList<>();
        for (var e : map.entrySet()) {
            out.add(e.getKey() + "=" + normalizeShaderName(e.getValue()));
        }
        return out;
    }

    /** Convenience: get current mapping */
    public static LinkedHashMap<String, String> getDimensionMapFromConfig() {
        return parseDimensionShaderList(dimensionShaderList);
    }

    /** Convenience: set mapping and keep it normalized */
    public static void setDimensionMapToConfig(Map<String, String> map) {
        dimensionShaderList = serializeDimensionShaderMap(map);
    }

    /** Convenience: put one entry */
    public static void putDimensionMapping(String dimension, String shader) {
        if (dimension == null || dimension.isEmpty()) return;
        // Rewriting from the parsed map also drops any line the parser skipped, and then the whole
        // config is saved.
        var map = getDimensionMapFromConfig();
        map.put(dimension, normalizeShaderName(shader));
        setDimensionMapToConfig(map);
        save();
    }

    /** Convenience: remove one entry */
    public static void removeDimensionMapping(String dimension) {
        if (dimension == null || dimension.isEmpty()) return;
        var map = getDimensionMapFromConfig();
        // The list is rewritten and saved only when the dimension was actually present.
        if (map.remove(dimension) != null) {
            setDimensionMapToConfig(map);
            save();
        }
    }

    /** Ensure vanilla dims exist with "None" if missing */
    public static void ensureVanillaEntries() {
        var map = getDimensionMapFromConfig();
        boolean changed = false;
        // Missing vanilla keys are appended after any existing entries, since LinkedHashMap adds
        // new keys at the end.
        if (!map.containsKey("minecraft:overworld"))   { map.put("minecraft:overworld", "None"); changed = true; }
        if (!map.containsKey("minecraft:the_nether"))  { map.put("minecraft:the_nether", "None"); changed = true; }
        if (!map.containsKey("minecraft:the_end"))     { map.put("minecraft:the_end", "None"); changed = true; }
        // The file is written only if at least one key was added.
        if (changed) { setDimensionMapToConfig(map); save(); }
    }

    /** normalize shader value; treat blanks/"none"/"internal none" as "None" */
    public static String normalizeShaderName(String raw) {
        if (raw == null) return "None";
        String t = raw.trim();
        // Matching ignores case, so "  NONE " and "Internal None" both become "None", while
        // "MyPack.zip" is returned trimmed but otherwise unchanged.
        if (t.isEmpty() || t.equalsIgnoreCase("none") || t.equalsIgnoreCase("internal none")) return "None";
        return t; // keep original pack name casing
    }

    // ===== JSON helpers =====
    private static String getStr(JsonObject obj, String key, String def) {
        // Any primitive passes, so a number or boolean is read as its text; an array, object or
        // JSON null falls back to the default.
        return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsString() : def;
    }
    private static int getInt(JsonObject obj, String key, int def) {
        // A primitive that is not a number, such as "fast", makes getAsInt throw, and load's catch
        // handles it.
        return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsInt() : def;
    }
    private static boolean getBool(JsonObject obj, String key, boolean def) {
        return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsBoolean() : def;
    }
    private static List<String> getStrList(JsonObject obj, String key, List<String> def) {
        // An absent key or a non-array value returns the caller's default list itself, not a copy.
        if (!obj.has(key) || !obj.get(key).isJsonArray()) return def;
        List<String> out = new ArrayList<>();
        // Each element is read with getAsString, so an element that cannot be read as a string
        // throws into load's catch.
        for (JsonElement el : obj.getAsJsonArray(key)) out.add(el.getAsString());
        return out;
    }
    private static JsonArray toJsonArray(List<String> list) {
        JsonArray arr = new JsonArray();
        // A null list is written as an empty JSON array.
        if (list != null) list.forEach(arr::add);
        return arr;
    }
}

package com.lorvidor.shadercycler;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.fabricmc.loader.impl.launch.knot.KnotClient;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * The program as its users start it, on the host stand-in, in a temporary game folder; what it prints
 * (chat and log) is kept. One a JVM: the client and the settings path are set once.
 */
final class TestGame {
    private final Path dir;
    private final KnotClient launcher;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** The packs are empty .zip files; settings, when not null, is shadercycler.json before the start. */
    TestGame(String shaderPack, String settings, String... packs) throws Exception {
        dir = Files.createTempDirectory("shadercycler");
        Files.createDirectories(dir.resolve("shaderpacks"));
        Files.createDirectories(dir.resolve("config"));
        for (String pack : packs) Files.createFile(dir.resolve("shaderpacks").resolve(pack));
        setPack(shaderPack);
        if (settings != null) Files.writeString(config("shadercycler.json"), settings);
        System.setOut(new PrintStream(copyTo(System.out), true));
        System.setErr(new PrintStream(copyTo(System.err), true));
        launcher = new KnotClient(dir);
        launcher.start();
    }

    void play(String... lines) throws Exception {
        for (String line : lines) launcher.handle(line);
    }

    class_437 screen() { return class_310.method_1551().field_1755; }

    Path config(String name) { return dir.resolve("config").resolve(name); }

    void setPack(String pack) throws Exception { Files.writeString(config("iris.properties"), "shaderPack=" + pack + "\n"); }

    String pack() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(config("iris.properties"))) { properties.load(in); }
        return properties.getProperty("shaderPack");
    }

    JsonObject settings() throws Exception {
        return JsonParser.parseString(Files.readString(config("shadercycler.json"))).getAsJsonObject();
    }

    List<String> settingsList(String key) throws Exception {
        List<String> out = new ArrayList<>();
        for (JsonElement element : settings().getAsJsonArray(key)) out.add(element.getAsString());
        return out;
    }

    String printed() { return printed.toString(); }

    void clearPrinted() { printed.reset(); }

    /** Ticks, 50 ms apart, until the condition holds; fails after about ten seconds. */
    void await(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) play("tick");
        assertTrue(condition.getAsBoolean(), "waited for " + what);
    }

    void awaitPack(String expected) throws Exception {
        await("shaderPack=" + expected, () -> {
            try {
                return expected.equals(pack());
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Ticks until the saved dimension list, read once a check, satisfies the condition. */
    void awaitDimensionList(String what, Predicate<List<String>> condition) throws Exception {
        await(what, () -> {
            try {
                return condition.test(settingsList("dimensionShaderList"));
            } catch (Exception e) {
                return false; // read while being written
            }
        });
    }

    void awaitPrinted(String text) throws Exception { await("'" + text + "' printed", () -> printed().contains(text)); }

    private OutputStream copyTo(PrintStream original) {
        return new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                original.write(b);
            }
        };
    }
}

/*
 * Starts a game on a settings file that mixes usable values, values of the wrong JSON type, and a
 * dimension list with broken and repeated entries. The first two tests check ShaderConfig's fields
 * and its parsed map. The last test overwrites the file with text that is not JSON and reloads it.
 */
package com.lorvidor.shadercycler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 2: an existing shadercycler.json is read, and its dimension list parses as dimension=shader. */
class SettingsTest {
    private static TestGame game;

    @BeforeAll
    static void start() throws Exception {
        // reloadDelay as an array, a null flag and excludedShaders as a plain string are the
        // unusable keys.
        game = new TestGame("Alpha.zip", """
                {"cycleMode": "reverse", "reloadDelay": [250], "enableChatNotifications": null,
                 "netherShader": "beta.zip", "excludedShaders": "Alpha.zip",
                 "dimensionShaderList": ["minecraft:overworld=Alpha.zip", " mod:caves = NONE ", "no separator",
                                         "=beta.zip", "mod:eq=a=b", "mod:in=Internal None", "mod:caves=beta.zip"]}
                """, "Alpha.zip", "beta.zip");
    }

    @Test
    void anExistingFileIsReadAndUnusableKeysKeepTheirDefaults() {
        assertEquals("reverse", ShaderConfig.cycleMode);
        assertEquals("beta.zip", ShaderConfig.netherShader);
        assertEquals(0, ShaderConfig.reloadDelay);
        assertTrue(ShaderConfig.enableChatNotifications);
        assertEquals(List.of(), ShaderConfig.excludedShaders);
    }

    @Test
    void theDimensionListParsesAsDimensionEqualsShaderWithNamesNormalised() {
        Map<String, String> map = ShaderConfig.getDimensionMapFromConfig();
        // A repeated dimension keeps its first place and takes the later shader.
        assertEquals(List.of("minecraft:overworld", "mod:caves", "mod:eq", "mod:in"), List.copyOf(map.keySet()));
        // Traced: "no separator" and "=beta.zip" are dropped, mod:eq splits at its first "=",
        // "Internal None" becomes None, and mod:caves ends with beta.zip.
        assertEquals(List.of("Alpha.zip", "beta.zip", "a=b", "None"), List.copyOf(map.values()));
    }

    @Test
    void aFileThatIsNotJsonLeavesTheSettingsAsTheyWere() throws Exception {
        Files.writeString(game.config("shadercycler.json"), "{ not json");
        ShaderConfig.load();
        assertEquals("reverse", ShaderConfig.cycleMode);
        // The failure is only printed; load() throws nothing.
        assertTrue(game.printed().contains("Failed to load config"));
    }
}

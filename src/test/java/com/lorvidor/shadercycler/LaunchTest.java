/*
 * Starts a game with two packs and no settings file, without joining a world. It checks startup's
 * output and the written file, and that both routes open and close the config screen.
 */
package com.lorvidor.shadercycler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 6: the host starts the mod through fabric.mod.json, and the config screen opens. */
class LaunchTest {
    private static TestGame game;

    @BeforeAll
    static void start() throws Exception {
        game = new TestGame("Alpha.zip", null, "Alpha.zip", "beta.zip");
    }

    @Test
    void fabricModJsonStartsTheMainClientAndModMenuEntrypoints() throws Exception {
        // Found because TestGame copies the output before the launcher starts.
        assertTrue(game.printed().contains("[ShaderCycler] Initialized."));
        // The client entrypoint loaded the settings, writing the missing file with the defaults.
        assertEquals("loop", game.settings().get("cycleMode").getAsString());
        assertEquals(0, game.settings().get("reloadDelay").getAsInt());
        assertEquals(List.of("minecraft:overworld=None", "minecraft:the_nether=None", "minecraft:the_end=None"),
                game.settingsList("dimensionShaderList"));

        game.play("modmenu");
        assertInstanceOf(ShaderConfigScreen.class, game.screen());
        // With a screen open, the key goes to the screen instead of to the key bindings.
        game.play("key 256");
        assertNull(game.screen());
    }

    @Test
    void keyUOpensTheConfigScreen() throws Exception {
        // No screen is open here, so key 85 reaches the key bindings for one tick.
        game.play("key 85");
        assertInstanceOf(ShaderConfigScreen.class, game.screen());
        game.play("key 256");
        assertNull(game.screen());
    }
}

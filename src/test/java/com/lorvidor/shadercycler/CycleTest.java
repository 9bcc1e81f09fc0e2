/*
 * Starts one game with Alpha.zip active among three empty packs and joins a world that has only
 * the vanilla dimensions. Each test presses the cycle key (342) or runs /cycleshader, then checks
 * the pack in iris.properties and the captured output. Every test shares that game, so defaults()
 * resets the mode, exclusions, chat flag, active pack and output before each one.
 */
package com.lorvidor.shadercycler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 4 and 5: cycling the pack by Left Alt and by /cycleshader; with Iris there, Iris reloads (job 9). */
class CycleTest {
    /**
     * Matched with contains on all captured output; the "[CHAT] " prefix keeps a log line with the
     * same text from passing.
     */
    private static final String NONE_LEFT = "[CHAT] No shaders available after exclusions.";
    private static TestGame game;

    @BeforeAll
    static void start() throws Exception {
        // With no settings file the defaults apply, so loop mode steps Alpha.zip, beta.zip,
        // gamma.zip, then back to Alpha.zip.
        game = new TestGame("Alpha.zip", null, "Alpha.zip", "beta.zip", "gamma.zip");
        game.play("join");
    }

    @BeforeEach
    void defaults() throws Exception {
        ShaderConfig.cycleMode = "loop";
        ShaderConfig.excludedShaders = new ArrayList<>();
        ShaderConfig.enableChatNotifications = true;
        game.setPack("Alpha.zip");
        // Cleared so that an earlier test's output cannot satisfy awaitPrinted here.
        game.clearPrinted();
    }

    @Test
    void leftAltSwitchesToTheNextPackThenIrisReloadsAndChatReports() throws Exception {
        game.play("key 342");
        game.awaitPack("beta.zip");
        game.awaitPrinted("Using shader pack: beta.zip");
        // Not awaited: the chat line must already be printed by the time the reload's log line is.
        assertTrue(game.printed().contains("[CHAT] Shader switched to: beta.zip"));
    }

    @Test
    void aHeldKeyCyclesOnce() throws Exception {
        class_304.setKeyPressed(342, true);
        // The key is held for five ticks, because "tick 4" is followed by the line's own tick; a
        // press counted on every tick would step past beta.zip.
        game.play("tick 4");
        class_304.setKeyPressed(342, false);
        game.play("tick 4");
        assertEquals("beta.zip", game.pack());
    }

    @Test
    void eachCycleModeSkipsExcludedPacks() throws Exception {
        ShaderConfig.excludedShaders = List.of("beta.zip");
        game.play("key 342");
        game.awaitPack("gamma.zip");
        game.play("key 342");
        // With beta.zip excluded, loop goes Alpha.zip, gamma.zip, Alpha.zip, and reverse from
        // Alpha.zip wraps round to gamma.zip.
        game.awaitPack("Alpha.zip");
        ShaderConfig.cycleMode = "reverse";
        game.play("key 342");
        game.awaitPack("gamma.zip");
        ShaderConfig.cycleMode = "random";
        for (int i = 0; i < 6; i++) {
            // Cleared each round so that the wait sees this press's message and not the previous
            // one.
            game.clearPrinted();
            game.play("key 342");
            game.awaitPrinted("Shader switched to: ");
            assertNotEquals("beta.zip", game.pack());
        }
    }

    @Test
    void withEveryPackExcludedTheKeySaysNoneIsLeft() throws Exception {
        ShaderConfig.excludedShaders = List.of("Alpha.zip", "beta.zip", "gamma.zip");
        game.play("key 342", "tick 2");
        assertTrue(game.printed().contains(NONE_LEFT));
        assertEquals("Alpha.zip", game.pack());
    }

    @Test
    void withChatOffTheKeyCyclesSilentlyButTheCommandReports() throws Exception {
        ShaderConfig.enableChatNotifications = false;
        game.play("key 342");
        game.awaitPrinted("Using shader pack: beta.zip");
        assertFalse(game.printed().contains("[CHAT]"));

        game.play("/cycleshader");
        game.awaitPack("gamma.zip");
        game.awaitPrinted("[CHAT] Shader switched to: gamma.zip");

        ShaderConfig.excludedShaders = List.of("Alpha.zip", "beta.zip", "gamma.zip");
        game.play("/cycleshader");
        // Read right after the play, so the message must come within the command and its one
        // following tick.
        assertTrue(game.printed().contains(NONE_LEFT));
    }
}

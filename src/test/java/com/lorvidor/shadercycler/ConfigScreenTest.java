package com.lorvidor.shadercycler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 7: the config screen driven by clicks, wheel, drag and keys on the 854 x 480 window. Its layout:
 * Cycle Mode at y 50, Reload Delay 76, chat checkbox 102, Overworld 138, Nether 164, End 190, Excluded
 * Shaders 228 (all x 327..527, rows of 20), the modded row's dropdown at x 537..717, y 313, Reset 420,
 * Done 450; the page scrolls at most 562 - 400 = 162.
 */
class ConfigScreenTest {
    private static TestGame game;

    @BeforeAll
    static void start() throws Exception {
        // Overworld's list: None, Disable Shaders, Alpha, beta, delta, eps, eta, gamma, zeta; 7 shown.
        game = new TestGame("beta.zip", null,
                "Alpha.zip", "beta.zip", "gamma.zip", "delta.zip", "eps.zip", "zeta.zip", "eta.zip");
        game.play("join mod:deep_caves");
        game.awaitDimensionList("the synced list saved", list -> list.contains("mod:deep_caves=None"));
    }

    @BeforeEach
    void defaults() {
        ShaderConfig.cycleMode = "loop";
        ShaderConfig.reloadDelay = 0;
        ShaderConfig.enableChatNotifications = true;
        ShaderConfig.excludedShaders = new ArrayList<>();
        ShaderConfig.overworldShader = "None";
    }

    @Test
    void doneSavesEveryChangeToTheSettingsFile() throws Exception {
        game.play("key 85",
                "click 427 60",                   // Cycle Mode: reverse
                "click 427 86",                   // the slider's middle: 5000 ms
                "click 427 112",                  // chat notifications off
                "click 427 148", "click 427 208", // Overworld Shader: Alpha.zip
                "click 427 238", "click 427 298", // Excluded Shaders: beta.zip
                "click 427 460");                 // Done
        assertNull(game.screen());
        assertEquals("reverse", game.settings().get("cycleMode").getAsString());
        assertEquals(5000, game.settings().get("reloadDelay").getAsInt());
        assertFalse(game.settings().get("enableChatNotifications").getAsBoolean());
        assertEquals("Alpha.zip", game.settings().get("overworldShader").getAsString());
        assertEquals(List.of("beta.zip"), game.settingsList("excludedShaders"));
    }

    @Test
    void aModdedRowSavesItsShaderAtOnceAndThatDimensionGetsIt() throws Exception {
        game.play("key 85", "click 600 323", "click 600 383"); // the row's dropdown: Alpha.zip
        assertTrue(game.settingsList("dimensionShaderList").contains("mod:deep_caves=Alpha.zip"));
        game.play("key 256", "dim mod:deep_caves");
        game.awaitPack("Alpha.zip");
        game.play("dim minecraft:overworld");
        DimensionDetection.setMappingAndSave("mod:deep_caves", "None");
    }

    @Test
    void resetToDefaultsResetsTheSettingsAndTheModdedRowsInAFreshScreen() throws Exception {
        ShaderConfig.cycleMode = "random";
        ShaderConfig.netherShader = "beta.zip";
        DimensionDetection.setMappingAndSave("mod:deep_caves", "beta.zip");
        game.play("key 85");
        class_437 before = game.screen();
        game.play("click 427 430");
        assertInstanceOf(ShaderConfigScreen.class, game.screen());
        assertNotSame(before, game.screen());
        assertEquals("loop", game.settings().get("cycleMode").getAsString());
        assertEquals("None", game.settings().get("netherShader").getAsString());
        assertTrue(game.settingsList("dimensionShaderList").contains("mod:deep_caves=None"));
        game.play("key 256");
    }

    @Test
    void clicksFollowThePageAsTheWheelAndDragScrollIt() throws Exception {
        game.play("key 85",
                "scroll 427 200 -2", "click 427 10",   // 50 px down: Cycle Mode, reverse
                "drag 427 200 -1000",                  // past the end: 162 down
                "click 427 76", "click 427 136",       // Excluded Shaders, beta.zip
                "drag 427 200 1000", "click 427 60",   // back at the top: Cycle Mode, random
                "key 256");
        assertEquals("random", game.settings().get("cycleMode").getAsString());
        assertEquals(List.of("beta.zip"), game.settingsList("excludedShaders"));
    }

    @Test
    void aDragThatBeginsOnTheSliderMovesItAndNotThePage() throws Exception {
        game.play("key 85", "click 427 86",      // the slider's middle: 5000 ms
                "drag 379 60 -26",                 // (379 - 331) / 192: 2500 ms
                "click 427 60",                    // the page is still at the top: Cycle Mode, reverse
                "click 427 460");
        assertEquals(2500, game.settings().get("reloadDelay").getAsInt());
        assertEquals("reverse", game.settings().get("cycleMode").getAsString());
    }

    @Test
    void anOpenListScrollsNoFurtherThanItsLastOption() throws Exception {
        game.play("key 85", "click 427 148",
                "scroll 427 200 -5", "tick 10",   // far past the end: the list stops 40 px down
                "scroll 427 200 1", "tick 10",    // one notch, 35 px, back: 5 px down
                "click 427 174",                  // (16 + 5) / 20: the second option
                "click 427 460");
        assertEquals("Disable Shaders", game.settings().get("overworldShader").getAsString());
    }

    @Test
    void theExclusionsFallBackToNoneAndNoneClearsTheOthers() throws Exception {
        game.play("key 85", "click 427 238", "click 427 278", "click 427 298", "click 427 258", "click 427 460");
        assertEquals(List.of("None"), game.settingsList("excludedShaders"));
        game.play("key 85", "click 427 238", "click 427 278", "click 427 278", "click 427 460");
        assertEquals(List.of("None"), game.settingsList("excludedShaders"));
    }
}

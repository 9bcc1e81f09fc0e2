/*
 * Starts one game whose settings list the overworld, a mod:gone that the server lacks, and
 * mod:kept with beta.zip. It then joins a server with the vanilla dimensions plus mod:deep_caves
 * and captures the list saved after that sync. The other tests move between dimensions with "dim"
 * lines and check the active pack, the saved list and the printed lines.
 */
package com.lorvidor.shadercycler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 8: the dimension list follows the world joined, and each dimension's shader is applied on arrival. */
class DimensionTest {
    private static final String DISCOVERED = "New dimension discovered: mod:new_place";
    private static TestGame game;
    private static List<String> savedOnJoin;

    @BeforeAll
    static void start() throws Exception {
        game = new TestGame("Alpha.zip",
                "{\"dimensionShaderList\": [\"minecraft:overworld=None\", \"mod:gone=None\", \"mod:kept=beta.zip\"]}",
                "Alpha.zip", "beta.zip");
        game.play("join mod:deep_caves");
        awaitSync();
        // Captured before any test runs, because a later test adds mod:new_place to the saved
        // list.
        savedOnJoin = game.settingsList("dimensionShaderList");
    }

    private static void awaitSync() throws Exception {
        // The mod:new_place check matters on rejoining, when the entry added earlier must be
        // dropped again.
        game.awaitDimensionList("the synced list saved",
                list -> !list.contains("mod:gone=None") && !list.contains("mod:new_place=None"));
    }

    @Test
    void joiningSyncsTheListWithTheServersDimensionsKeepingAssignedOnes() throws Exception {
        // Kept entries stay in file order and mod:gone is dropped; the missing vanilla dimensions
        // and then the modded one are appended in the server's order.
        assertEquals(List.of("minecraft:overworld=None", "mod:kept=beta.zip", "minecraft:the_nether=None",
                "minecraft:the_end=None", "mod:deep_caves=None"), savedOnJoin);
    }

    @Test
    void changingDimensionAppliesItsMappedShader() throws Exception {
        ShaderConfig.netherShader = "beta.zip";
        ShaderConfig.endShader = "Disable Shaders";
        ShaderConfig.overworldShader = "None";
        game.setPack("Alpha.zip");
        game.play("dim minecraft:the_nether");
        game.awaitPack("beta.zip");
        game.play("dim minecraft:the_end");
        game.awaitPack("(off)");
        game.play("dim mod:kept");
        // mod:kept's shader comes from its entry in the saved list, since no per-dimension field
        // is set for it.
        game.awaitPack("beta.zip");

        game.clearPrinted();
        game.play("dim minecraft:overworld", "tick 4");
        assertEquals("beta.zip", game.pack());
        // A mapping of None is announced in chat but leaves the pack as it was.
        assertTrue(game.printed().contains("[CHAT] Dimension switched shader: None"));
    }

    @Test
    void aNewModdedDimensionIsAddedSavedAndAnnouncedOnceUntilTheWorldIsLeft() throws Exception {
        game.clearPrinted();
        game.play("dim mod:new_place");
        assertTrue(game.settingsList("dimensionShaderList").contains("mod:new_place=None"));
        game.play("dim minecraft:overworld", "dim mod:new_place", "dim minecraft:overworld", "tick");
        // split with a limit of -1 keeps trailing empty parts, so one match at the very end gives
        // two parts and a count of one.
        assertEquals(1, game.printed().split(DISCOVERED, -1).length - 1);

        game.clearPrinted();
        game.play("leave", "join mod:deep_caves");
        awaitSync();
        game.play("tick 4");
        // Tracking starts afresh: the first dimension after joining is only recorded.
        assertFalse(game.printed().contains("Dimension switched shader"));
        game.play("dim mod:new_place", "tick");
        assertTrue(game.printed().contains(DISCOVERED));
        game.play("dim minecraft:overworld");
    }
}

package com.lorvidor.shadercycler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** Job 3: shaders that are off stay off at startup, whatever is excluded. */
class StartupCheckOffTest {
    @Test
    void shadersThatAreOffStayOff() throws Exception {
        TestGame game = new TestGame("(off)", "{\"excludedShaders\": [\"Alpha.zip\"]}", "Alpha.zip", "beta.zip");
        game.play("tick 10");
        assertEquals("(off)", game.pack());
        assertFalse(game.printed().contains("Using shader pack"));
    }
}

package com.lorvidor.shadercycler;

import org.junit.jupiter.api.Test;

/** Job 9: with no Iris on the class path (see pom.xml), a switch reloads the world renderer instead. */
class WithoutIrisTest {
    @Test
    void withoutIrisTheWorldRendererReloads() throws Exception {
        TestGame game = new TestGame("Alpha.zip", null, "Alpha.zip", "beta.zip");
        game.play("join", "key 342");
        game.awaitPack("beta.zip");
        game.awaitPrinted("World renderer reloaded");
    }
}

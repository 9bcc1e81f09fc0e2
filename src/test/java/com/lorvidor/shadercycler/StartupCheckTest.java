package com.lorvidor.shadercycler;

import org.junit.jupiter.api.Test;

/** Job 3: on the first tick an excluded active pack is replaced by the first allowed one. */
class StartupCheckTest {
    @Test
    void anExcludedActivePackIsReplacedByTheFirstAllowedPack() throws Exception {
        TestGame game = new TestGame("Alpha.zip", "{\"excludedShaders\": [\"Alpha.zip\"]}", "Alpha.zip", "beta.zip", "gamma.zip");
        game.play("tick");
        game.awaitPack("beta.zip");
        game.awaitPrinted("Using shader pack: beta.zip");
    }
}

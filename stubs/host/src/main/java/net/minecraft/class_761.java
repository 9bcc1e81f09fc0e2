// Stand-in for Minecraft 1.20.1's WorldRenderer (intermediary class_761): its reload only logs.
package net.minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_761 {
    private static final Logger LOGGER = LoggerFactory.getLogger("WorldRenderer");

    public void method_3279() { LOGGER.info("World renderer reloaded"); }
}

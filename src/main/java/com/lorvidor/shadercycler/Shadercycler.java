/*
 * Does nothing at mod initialization except log one line through LOGGER under the shadercycler id.
 */
package com.lorvidor.shadercycler;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Shadercycler implements ModInitializer {
    public static final String MOD_ID = "shadercycler";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("[ShaderCycler] Initialized.");
    }
}

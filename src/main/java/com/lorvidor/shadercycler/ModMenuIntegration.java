/*
 * Supplies a factory that always opens a new ShaderConfigScreen and ignores the parent screen it
 * is given.
 */
package com.lorvidor.shadercycler;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new ShaderConfigScreen();
    }
}

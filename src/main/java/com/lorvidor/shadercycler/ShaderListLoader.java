/*
 * Builds the shader choices from the shaderpacks folder under mc.field_1697. It takes every entry
 * whose name ends in .zip in any letter case, plus every folder that holds a shaders subfolder.
 * The result always starts with "None", followed by the found names sorted without regard to case.
 * A missing or unlistable folder yields only "None".
 */
package com.lorvidor.shadercycler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

public class ShaderListLoader {
    public static List<String> loadAvailableShaders() {
        class_310 mc = class_310.method_1551();
        File dir = new File(mc.field_1697, "shaderpacks");
        List<String> out = new ArrayList<>();
        out.add("None");
        if (!dir.isDirectory()) return out;
        File[] files = dir.listFiles();
        if (files == null) return out;
        for (File f : files) {
            String name = f.getName();
            String lower = name.toLowerCase();
            if (lower.endsWith(".zip")) {
                out.add(name);
            } else if (f.isDirectory()) {
                File shadersFolder = new File(f, "shaders");
                if (shadersFolder.exists() && shadersFolder.isDirectory()) {
                    out.add(name);
                }
            }
        }
        // The sort skips index 0 so "None" stays first.
        List<String> sorted = new ArrayList<>(out.subList(1, out.size()));
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        List<String> finalList = new ArrayList<>();
        finalList.add("None");
        finalList.addAll(sorted);
        return finalList;
    }
}

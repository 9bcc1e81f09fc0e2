// Stand-in for the Iris shader mod: reload re-reads config/iris.properties and reports the pack it now
// runs, or that shaders are off.
package net.irisshaders.iris;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.loader.api.FabricLoader;

public class Iris {
    private static final Logger LOGGER = LoggerFactory.getLogger("Iris");

    public static void reload() throws IOException {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("iris.properties");
        Properties properties = new Properties();
        if (Files.exists(path)) {
            try (InputStream in = Files.newInputStream(path)) { properties.load(in); }
        }
        String pack = properties.getProperty("shaderPack", "");
        LOGGER.info("(off)".equals(pack) ? "Shaders are off" : "Using shader pack: " + pack);
    }
}

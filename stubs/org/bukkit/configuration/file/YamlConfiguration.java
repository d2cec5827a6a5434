// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** An empty configuration for a missing or empty file. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        try {
            Object data = file.exists() ? new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8)) : null;
            return new YamlConfiguration(data instanceof Map ? (Map<String, Object>) fromYaml(data) : new LinkedHashMap<>());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

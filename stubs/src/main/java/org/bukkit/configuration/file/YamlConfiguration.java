// Stand-in for the Bukkit API: a configuration loaded from a YAML file by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration cfg = new YamlConfiguration();
		if (file.exists()) {
			try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				// Malformed YAML throws here, whereas Bukkit logs it and returns an empty
				// configuration.
				Map<String, Object> values = new Yaml().load(in);
				if (values != null) {
					cfg.values.putAll(values);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cfg;
	}

}

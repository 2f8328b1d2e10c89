// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML configuration file, read and written through SnakeYAML. */
public class FileConfiguration extends ConfigurationSection {
	private FileConfiguration defaults;

	public FileConfiguration() {
		super(null, "");
	}

	public FileConfiguration getDefaults() {
		return defaults;
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public static FileConfiguration load(InputStream in) {
		FileConfiguration config = new FileConfiguration();
		Object data = new Yaml().load(in);
		// A document whose top level is not a map gives an empty configuration here; Bukkit
		// rejects it as invalid.
		if (data instanceof Map) {
			config.fill(config, (Map<?, ?>) data);
		}
		return config;
	}

	public static FileConfiguration load(File file) throws IOException {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			return load(in);
		}
	}

	private void fill(ConfigurationSection section, Map<?, ?> data) {
		for (Map.Entry<?, ?> entry : data.entrySet()) {
			String key = String.valueOf(entry.getKey());
			if (entry.getValue() instanceof Map) {
				fill(section.createSection(key), (Map<?, ?>) entry.getValue());
			} else {
				section.set(key, entry.getValue());
			}
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new Yaml(options).dump(toMap(this)).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Object> toMap(ConfigurationSection section) {
		Map<String, Object> data = new LinkedHashMap<>();
		for (String key : section.getKeys(false)) {
			Object value = section.get(key, null);
			data.put(key, value instanceof ConfigurationSection ? toMap((ConfigurationSection) value) : value);
		}
		return data;
	}
}

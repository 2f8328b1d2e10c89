// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

/** Values by dotted path; a value this section lacks is looked up in the root's defaults. */
public class ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final FileConfiguration root;
	private final String fullPath;

	protected ConfigurationSection(FileConfiguration root, String fullPath) {
		this.root = root == null ? (FileConfiguration) this : root;
		this.fullPath = fullPath;
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			keys.add(entry.getKey());
			if (deep && entry.getValue() instanceof ConfigurationSection) {
				for (String key : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
					keys.add(entry.getKey() + "." + key);
				}
			}
		}
		return keys;
	}

	public Object get(String path) {
		return get(path, getDefault(path));
	}

	/**
	 * An empty path is looked up as the key "" here, while Bukkit returns the section itself for
	 * it.
	 */
	public Object get(String path, Object def) {
		String[] parts = path.split("\\.");
		ConfigurationSection section = this;
		for (int i = 0; i < parts.length - 1; i++) {
			Object next = section.map.get(parts[i]);
			if (!(next instanceof ConfigurationSection)) {
				return def;
			}
			section = (ConfigurationSection) next;
		}
		Object value = section.map.get(parts[parts.length - 1]);
		return value == null ? def : value;
	}

	private Object getDefault(String path) {
		FileConfiguration defaults = root.getDefaults();
		return defaults == null ? null : defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
	}

	public boolean isSet(String path) {
		return get(path, null) != null;
	}

	public boolean isInt(String path) {
		return get(path) instanceof Integer;
	}

	public boolean isBoolean(String path) {
		return get(path) instanceof Boolean;
	}

	public int getInt(String path) {
		Object def = getDefault(path);
		Object value = get(path, def);
		return value instanceof Number ? ((Number) value).intValue() : def instanceof Number ? ((Number) def).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		Object def = getDefault(path);
		Object value = get(path, def);
		return value instanceof Boolean ? (Boolean) value : def instanceof Boolean && (Boolean) def;
	}

	public void set(String path, Object value) {
		String[] parts = path.split("\\.");
		ConfigurationSection section = this;
		for (int i = 0; i < parts.length - 1; i++) {
			Object next = section.map.get(parts[i]);
			section = next instanceof ConfigurationSection ? (ConfigurationSection) next : section.createSection(parts[i]);
		}
		if (value == null) {
			section.map.remove(parts[parts.length - 1]);
		} else {
			section.map.put(parts[parts.length - 1], value);
		}
	}

	public ConfigurationSection createSection(String path) {
		if (path == null || path.isEmpty()) {
			throw new IllegalArgumentException("Cannot create section at empty path");
		}
		int dot = path.lastIndexOf('.');
		ConfigurationSection parent = this;
		if (dot >= 0) {
			Object found = get(path.substring(0, dot), null);
			parent = found instanceof ConfigurationSection ? (ConfigurationSection) found : createSection(path.substring(0, dot));
		}
		String key = path.substring(dot + 1);
		ConfigurationSection section = new ConfigurationSection(root, parent.fullPath.isEmpty() ? key : parent.fullPath + "." + key);
		parent.map.put(key, section);
		return section;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path, null);
		if (value != null) {
			return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
		}
		return get(path, getDefault(path)) instanceof ConfigurationSection ? createSection(path) : null;
	}
}

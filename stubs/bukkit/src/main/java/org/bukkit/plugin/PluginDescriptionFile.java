// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.plugin;

import java.util.Map;

/** What plugin.yml says of a plug-in. */
public class PluginDescriptionFile {
	private final Map<String, Object> data;

	public PluginDescriptionFile(Map<String, Object> data) {
		this.data = data;
	}

	public String getName() {
		return String.valueOf(data.get("name"));
	}

	public String getMain() {
		return String.valueOf(data.get("main"));
	}

	public String getVersion() {
		return String.valueOf(data.get("version"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) data.get("commands");
	}
}

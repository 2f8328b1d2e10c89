// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();

	boolean isOp();

	void setOp(boolean op);

	void setWhitelisted(boolean whitelisted);
}

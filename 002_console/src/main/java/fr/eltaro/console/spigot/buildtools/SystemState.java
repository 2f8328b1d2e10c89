/*
 * Test state of a platform, with a coloured label for the menu lore and a flag that only STABLE
 * sets.
 */
package fr.eltaro.console.spigot.buildtools;

public enum SystemState {

	NOT_TESTED("§c§lNot tested", false),
	DEPRECATED("§cDeprecated", false),
	UNSTABLE("§6Unstable", false),
	STABLE("§a§lStable", true);
	
	private String name;
	private boolean stable;
	
	private SystemState(String name, boolean stable) {
		this.name = name;
		this.stable = stable;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isStable() {
		return stable;
	}
}

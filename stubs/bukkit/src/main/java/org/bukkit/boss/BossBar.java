// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

import standin.HostPlayer;

/** Shows its title and progress to its players whenever either changes. */
public class BossBar {
	private String title;
	private double progress = 1.0;
	private boolean visible = true;
	private final List<Player> players = new ArrayList<>();

	public BossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
		this.title = title;
	}

	/** The stand-in shows no sky effects, so a flag changes nothing it shows. */
	public void removeFlag(BarFlag flag) {
	}

	public void addPlayer(Player player) {
		players.add(player);
		show(player);
	}

	public void removeAll() {
		for (Player player : players) {
			((HostPlayer) player).show("[boss bar] removed");
		}
		players.clear();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setTitle(String title) {
		this.title = title;
		showAll();
	}

	public void setProgress(double progress) {
		if (progress < 0.0 || progress > 1.0) {
			throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
		}
		this.progress = progress;
		showAll();
	}

	private void showAll() {
		for (Player player : players) {
			show(player);
		}
	}

	private void show(Player player) {
		if (visible) {
			((HostPlayer) player).show("[boss bar] " + title + " (" + Math.round(progress * 100) + "%)");
		}
	}
}

// Stand-in for the Bukkit/Spigot 1.12 server API: only the members this project calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

/** As the server keeps a book: at most 50 pages of at most 256 characters. */
public class BookMeta extends ItemMeta {
	private List<String> pages = new ArrayList<>();

	public List<String> getPages() {
		return new ArrayList<>(pages);
	}

	public void setPages(List<String> pages) {
		this.pages = new ArrayList<>();
		for (String page : pages) {
			if (this.pages.size() < 50) {
				this.pages.add(page.length() > 256 ? page.substring(0, 256) : page);
			}
		}
	}

	@Override
	public BookMeta clone() {
		BookMeta copy = (BookMeta) super.clone();
		copy.pages = getPages();
		return copy;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(super.toString() + " pages=" + pages.size());
		for (int i = 0; i < pages.size(); i++) {
			text.append("\n    page ").append(i + 1).append(": ").append(pages.get(i).replace("\n", "\n      "));
		}
		return text.toString();
	}
}

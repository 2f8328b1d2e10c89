/*
 * Turns a debug profile into a written book for one player. Each run sends "debug stop", then
 * reads the profile file in the debug folder whose name carries the current time to the second. It
 * splits the file's lines into book pages and adds the book to the player's inventory. If no file
 * with that exact name exists, the book is still given, with no pages.
 */
package fr.eltaro.console.spigot.tasks;

import fr.eltaro.console.spigot.Main;
import fr.eltaro.console.spigot.functions.FileF;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class Debug extends BukkitRunnable{
	
	private Player player;
	
	public Debug(Player player) {
		this.player = player;
	}
	
	public void run() {
		player.performCommand("debug stop");
		
		
		Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
        
		// The name follows the pattern profile-results-yyyy-MM-dd_HH.mm.ss.txt, taken from the
		// moment of this run. The file is found only if its name carries that same second.
		File file = new File(FileF.backPath(Main.path) + "debug/" + "profile-results-" +sdf.format(cal.getTime()) + ".txt");
		
		System.out.println(file.getName());
		
		List<String> lines = new ArrayList<>();
		
		if (file.exists()) {
			BufferedReader br;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				
				String line = br.readLine();
	            while(line != null) {		
	            	if(line != null) {
	            		lines.add(line);
	            		line = br.readLine();
	            	}
	            }
	            
	            br.close();
		    } catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		ItemStack item = new ItemStack(Material.WRITTEN_BOOK);
		
		BookMeta meta = (BookMeta) item.getItemMeta();
		
		meta.setDisplayName("§b" + file.getName());
		
		List<String> newlines = new ArrayList<>();
		
		String page = "";
		
		System.out.println("Loading " + lines.size() + " lines...");
		player.sendMessage("§eLoading " + lines.size() + " lines...");
		while (!lines.isEmpty()) {
			
			// Each page gets at most four rounds. A round that can neither add nor cut a line does
			// nothing, so a page can end up with fewer than four lines.
			for (int j = 0; j < 4; j++) {
				// When lines runs out in the middle of a page, lines.get(0) throws, and the empty
				// catch ends the remaining rounds quietly.
				try {
					// A line is added only if it fits the remaining budget: on an empty page, up
					// to 235 characters. One that does not fit stays first for the next page, and
					// pages go on until every line is in; a longer line is cut over pages.
					if (lines.get(0).length() <= 256 - page.length() - 21) {
						page += "\n" + lines.get(0);
						lines.remove(0);
					} else if (page.isEmpty()) {
						page = "\n" + lines.get(0).substring(0, 256 - 21);
						lines.set(0, lines.get(0).substring(256 - 21));
					}
				} catch (IndexOutOfBoundsException e) {}
			}
			
			// Each pass of the outer loop adds exactly one page, whether it is full or short.
			newlines.add(page);
			
			page = "";
				
		}
		
		meta.setPages(newlines);
		item.setItemMeta(meta);
		player.getInventory().addItem(item);
		player.sendMessage("§aSuccefully loaded debug file !");
		
		
	}

}

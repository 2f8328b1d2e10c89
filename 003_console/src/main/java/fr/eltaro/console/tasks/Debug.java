package fr.eltaro.console.tasks;

import fr.eltaro.console.Main;
import fr.eltaro.console.functions.FileF;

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
	
	public Debug(Player player){
		this.player = player;
	}
	
	public void run() {
		this.player.performCommand("debug stop");
		FileInputStream fis;
		Calendar cal  = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		// The name carries the current time to the second, so only a results file stamped with
		// this exact second is read. Otherwise lines stays empty and the book gets no pages.
		File file = new File(FileF.backPath(Main.path)+"debug/profile-results-"+sdf.format(cal.getTime())+".txt");
		System.out.println(file.getName());
		List<String> lines = new ArrayList<>();
		if (file.exists()){
			try {
				fis = new FileInputStream(file);
				@SuppressWarnings("resource")
				BufferedReader br = new BufferedReader(new InputStreamReader(fis,"UTF-8"));
				String line = br.readLine();
				while (line != null) {
					//si le process contient une ligne
					//on lecture la ligne
					if (line != null) {
						lines.add(line);
						line = br.readLine();
					}
				}

				//Un petit cleaning tout simple
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ItemStack item = new ItemStack(Material.WRITTEN_BOOK);
		BookMeta meta = (BookMeta) item.getItemMeta();
		meta.setDisplayName("§b"+file.getName());
		List<String> newlines = new ArrayList<>();
		String page = "";
		
		System.out.println("Loading "+lines.size()+" lines...");
		this.player.sendMessage("§eLoading "+lines.size()+" lines...");
		while (!lines.isEmpty()) {
			// Each page takes up to 4 lines from the front. A line is added only if it fits within
			// 256 characters minus the current page length minus 21; pages go on until every line
			// is in, and a line too long for a page is cut over pages.
			for (int j=0;j<4;j++){
				try {
					if (lines.get(0).length() <= 256-page.length()-21){
						page = page + "\n"+lines.get(0);
						lines.remove(0);
					} else if (page.isEmpty()) {
						page = "\n" + lines.get(0).substring(0, 256 - 21);
						lines.set(0, lines.get(0).substring(256 - 21));
					}
				}catch(IndexOutOfBoundsException ex){
					
				}
			}
			newlines.add(page);
			page = "";
		}
		meta.setPages(newlines);
		item.setItemMeta(meta);
		this.player.getInventory().addItem(item);
		this.player.sendMessage("§aSuccefully loaded debug file !");
	}

}

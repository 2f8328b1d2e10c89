/*
 * Builds chest menus from named items and recognises those items when they are clicked. Each item
 * gets a display name, optional lore split on ';' into lines, an optional flag and a damage value.
 * open lays such items out for two screens, and testActionItem later matches an item back to its
 * entry by type and exact display name. The names used to create an item and to test it must
 * therefore agree, color codes included.
 */
package fr.eltaro.console.spigot.functions;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Menu {

    /**
     * Names are compared ignoring case, and any other name opens nothing. Slot = row*9 + column,
     * so 22 is row 2, column 4 (the middle column), 31 sits just below it and 45 is the
     * bottom-left corner.
     */
    public static void open(Player player, String name){
        if(name.equalsIgnoreCase("main")){
            Inventory inv = Bukkit.createInventory(null, 6*9, "§8§lMenu");
            setItemInventory(inv, Material.BED,0,"§4§lBedwar","§4Un jeu de pvp en équipe;§4dont le but est de détruire;§4le lit adverse;§4pour empêcher l'équipe ennemie;§4de respawn !",null,22);
            setItemInventory(inv, Material.GOLD_BOOTS,0,"§e§lMinerace","§eUn jeu de course avec des obstacles.;§eQue le meilleur gagne !", ItemFlag.HIDE_ATTRIBUTES,31);
            player.openInventory(inv);
        }
        if(name.equalsIgnoreCase("minerace")){
            Inventory inv = Bukkit.createInventory(null,6*9, "§e§lMinerace");
            setItemInventory(inv,Material.MAP,0,"§eMap Forest",null,null,31);
            setItemInventory(inv, Material.BARRIER,0,"§cRetour",null,null,45);
            player.openInventory(inv);
        }
    }

    public static void giveItem(Player player, Material item, int data, String name, String lore, int slot){
	    ItemStack customitem = new ItemStack(item, 1, (short) data);
        ItemMeta customM = customitem.getItemMeta();
        customM.setDisplayName(name);
        // The lore here becomes a single line, with no ';' splitting, unlike setItemInventory.
        customM.setLore(Arrays.asList(lore));
        customitem.setItemMeta(customM);
        player.getInventory().setItem(slot,customitem);
        player.updateInventory();
    }

	/**
	 * Returns true only when the type, the exact display name and the action (equal to either of
	 * the two allowed actions) all match. An item with no meta or no display name never matches.
	 */
	public static boolean testActionItem(ItemStack item, Material material,String name,Action target, Action action1, Action action2){
	    if(item.getType() == material && item.hasItemMeta() && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equals(name)){
            if(target == action1 || target == action2){
                return true;
            }
        }
        return false;
	}

	public static void setItemInventory(Inventory inv, Material item, int data, String name, String lore, ItemFlag flag, int slot){
        ItemStack customitem = new ItemStack(item);
        ItemMeta customM = customitem.getItemMeta();
        if(flag != null) customM.addItemFlags(flag);
        customM.setDisplayName(name);
        if(lore != null) {
            String[] lines = lore.split(";");
            customM.setLore(Arrays.asList(lines));
        }
        customitem.setItemMeta(customM);
        customitem.setDurability((short) data);
        inv.setItem(slot, customitem);
    }

    public static void fillInventory(Inventory inv, Material item,int data,String name,String lore,ItemFlag flag){
        ItemStack customitem = new ItemStack(item);
        ItemMeta customM = customitem.getItemMeta();
        if(flag != null) customM.addItemFlags(flag);
        customM.setDisplayName(name);
        if(lore != null) {
            String[] lines = lore.split(";");
            customM.setLore(Arrays.asList(lines));
        }
        customitem.setItemMeta(customM);
        customitem.setDurability((short) data);
        // Occupied slots are left alone, and a fully empty inventory gets the item in every slot.
        for(int i = 0; i<inv.getSize(); i++){
            if(inv.getItem(i) == null){
                inv.setItem(i,customitem);
            }
        }
    }
}

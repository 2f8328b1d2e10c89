/*
 * Builds Bukkit items with a display name, optional lore and optional flag, and places them in
 * chest menus or player inventories. open builds a 54-slot menu for "main" or "minerace", ignoring
 * case, and shows it; any other name opens nothing. Lore is one ;-separated string that
 * setItemInventory and fillInventory split into lines. testActionItem lets an event handler check
 * whether an item and an action match an expected named item.
 */
package fr.eltaro.console.functions;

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

    public static void open(Player player, String name){

        if(name.equalsIgnoreCase("main")){

            Inventory inv = Bukkit.createInventory(null, 54, "§8§lMenu");

            // This lore string splits on ; into five lore lines under the title.
            setItemInventory(inv, Material.BED, 0, "§4§lBedwar", "§4Un jeu de pvp en équipe;§4dont le but est de détruire;§4le lit adverse;§4pour empêcher l'équipe ennemie;§4de respawn !", null, 22);

            // HIDE_ATTRIBUTES keeps the boots' armor stats out of the tooltip.
            setItemInventory(inv, Material.GOLD_BOOTS, 0, "§e§lMinerace", "§eUn jeu de course avec des obstacles.;§eQue le meilleur gagne !", ItemFlag.HIDE_ATTRIBUTES, 31);

            player.openInventory(inv);
        }

        if(name.equalsIgnoreCase("minerace")){

            Inventory inv = Bukkit.createInventory(null, 54, "§e§lMinerace");

            setItemInventory(inv, Material.MAP, 0, "§eMap Forest", null, null, 31);

            setItemInventory(inv, Material.BARRIER, 0, "§cRetour", null, null, 45);

            player.openInventory(inv);
        }
    }

    /**
     * Unlike setItemInventory, the lore is not split on ;, so the whole string becomes one lore
     * line; data goes to the ItemStack constructor as its damage value.
     */
    public static void giveItem(Player player, Material item, int data, String name, String lore, int slot){

        ItemStack customitem = new ItemStack(item, 1, (short) data);
        ItemMeta customM = customitem.getItemMeta();
        customM.setDisplayName(name);
        customM.setLore(Arrays.asList(lore));

        customitem.setItemMeta(customM);
        player.getInventory().setItem(slot, customitem);
        player.updateInventory();
    }

    /**
     * True only when the type, the exact display name (case-sensitive, color codes included) and
     * the action all match; target may equal either of two accepted actions.
     */
    public static boolean testActionItem (ItemStack item, Material material, String name, Action target, Action action1, Action action2){

        if(item.getType() == material) {
            if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
                if (item.getItemMeta().getDisplayName().equals(name)) {
                    if (target == action1 || target == action2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void setItemInventory(Inventory inv, Material item, int data, String name, String lore, ItemFlag flag, int slot){

        ItemStack customitem = new ItemStack(item);
        ItemMeta customM = customitem.getItemMeta();

        if(flag != null) {
            customM.addItemFlags(flag);
        }
        customM.setDisplayName(name);

        if(lore != null) {
            String[] lines = lore.split(";");
            customM.setLore(Arrays.asList(lines));
        }
        customitem.setItemMeta(customM);
        customitem.setDurability((short) data);
        inv.setItem(slot, customitem);
    }

    public static void fillInventory(Inventory inv, Material item, int data, String name, String lore, ItemFlag flag){

        ItemStack customitem = new ItemStack(item);
        ItemMeta customM = customitem.getItemMeta();

        if(flag != null) {
            customM.addItemFlags(flag);
        }
        customM.setDisplayName(name);

        if(lore != null) {
            String[] lines = lore.split(";");
            customM.setLore(Arrays.asList(lines));
        }
        customitem.setItemMeta(customM);
        customitem.setDurability((short) data);

        // Only null slots get the filler, so items set earlier are kept; call this after placing
        // the real items.
        for(int i = 0; i < inv.getSize(); i++){

            if(inv.getItem(i) == null){

                inv.setItem(i, customitem);
            }
        }
    }
}

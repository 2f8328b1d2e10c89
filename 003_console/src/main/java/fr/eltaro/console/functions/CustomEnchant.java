/*
 * An enchantment with a fixed name that applies to any item, only at level 1, conflicts with
 * nothing and is neither treasure nor curse.
 */
package fr.eltaro.console.functions;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.inventory.ItemStack;

public class CustomEnchant extends Enchantment {

    public CustomEnchant(int id){
        // The numeric id goes to Bukkit's Enchantment constructor, which identifies the
        // enchantment by that number.
        super(id);
    }

    @Override
    public String getName(){
        return "CustomEnchant";
    }

    @Override
    public int getMaxLevel(){
        return 1;
    }

    @Override
    public int getStartLevel(){
        return 1;
    }

    @Override
    public EnchantmentTarget getItemTarget(){
        return EnchantmentTarget.ALL;
    }

    @Override
    public boolean isTreasure(){
        return false;
    }

    @Override
    public boolean isCursed(){
        return false;
    }

    @Override
    public boolean conflictsWith(Enchantment other){
        return false;
    }

    @Override
    public boolean canEnchantItem(ItemStack item){
        // Accepts every item, in line with the ALL target.
        return true;
    }
}

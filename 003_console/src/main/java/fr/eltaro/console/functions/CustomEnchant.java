package fr.eltaro.console.functions;

import org.bukkit.enchantments.Enchantment;

public class CustomEnchant extends Enchantment {

    public CustomEnchant(int id){
        super(id);
    }

    @Override
    public String getName(){
        return "CustomEnchant";
    }
}

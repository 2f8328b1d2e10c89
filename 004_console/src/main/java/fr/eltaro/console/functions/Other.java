package fr.eltaro.console.functions;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Other {

	private static ItemStack item;
	
	/**
	 * 
	 * @param dividende : le dividende
	 * @param diviseur : le diviseur
	 * @return un tableau de 2 nombres, où le premier int correspond au quotient, et le second au reste de la division euclidienne
	 */
	public static int[] euclidienne(int dividende, int diviseur) {
		
		// Divides in double so the fractional part shows whether there is a remainder. For
		// example, 7 / 2 gives 3.5, so the quotient is 3 and the remainder 7 - 6 = 1.
		double raw = (double) dividende / diviseur;
		int ent = (int) raw;
		double dec = raw - ent;
		int rst = 0;
		if(dec != 0) {
			rst = dividende - (ent * diviseur);
		}
		int[] resultat = new int[] {ent, rst};
		return resultat;
		
	}
	
	/**
	 * 
	 * @param dividende : le dividende
	 * @param diviseur : le diviseur
	 * @return un tableau de 2 nombres, où le premier int correspond au quotient, et le second au reste de la division euclidienne
	 */
	public static int[] euclidienne(int dividende, double diviseur) {
		
		double raw = dividende / diviseur;
		// Throws ArithmeticException if the quotient is outside the int range, unlike the plain
		// cast in the int overload.
		int ent = Math.toIntExact((long) raw);
		double dec = raw - ent;
		int rst = 0;
		if(dec != 0) {
			// For example, 7 / 2.5 gives 2.8, so the quotient is 2 and the remainder 7 - 5 = 2.
			rst = dividende - (int) (ent * diviseur);
		}
		int[] resultat = new int[] {ent, rst};
		return resultat;
		
	}

	/**
	 * Création facilitée d'un objet ItemStack, pour la class mais aussi utilisable de manière indépendante
	 * @param material : le matérial de l'item (type d'item)
	 * @param data : la valeur de variation de l'item (couleur, etc.)
	 * @return l'ItemStack créé
	 */
	
	public static ItemStack createItemStack(Material material, int data) {
		// Narrows data to short, and every call replaces the shared static field.
		item = new ItemStack(material, 1, (short) data);
		return item;
	}


}

package fr.eltaro.console.functions;

import java.net.InetAddress;
import java.util.GregorianCalendar;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Other {

    private static ItemStack item;

    /**
     * Returns {quotient, remainder} with the quotient truncated toward zero, e.g. 17, 5 gives {3,
     * 2}. The remainder is computed only when there is a fractional part, so an exact quotient
     * gives 0; like Java's %, it takes the dividend's sign: -7, 2 gives {-3, -1}.
     */
    public static int[] euclidienne(int dividende, int diviseur){

        double raw = (double)dividende / diviseur;
        int ent = (int) raw;
        double dec = raw - ent;
        int rst = 0;
        if(dec != 0){

            rst = dividende - (ent * diviseur);
        }
        int[] resultat = new int[]{ent,rst};
        return resultat;
    }

    public static int[] euclidienne(int dividende, double diviseur){

        double raw = (double)dividende / diviseur;
        // toIntExact throws ArithmeticException if the quotient is outside int range.
        int ent = Math.toIntExact((long) raw);
        double dec = raw - ent;
        int rst = 0;
        if(dec != 0){

            rst = dividende - (int) (ent * diviseur);
        }
        int[] resultat = new int[]{ent,rst};
        return resultat;
    }


    public static ItemStack createItemStack(Material material, int data){

        // The static field is overwritten on every call.
        item = new ItemStack(material, 1, (short) data);
        return item;
    }

    /**
     * Returns the round-trip time in milliseconds to the fixed host. It returns -1 when the host
     * is unreachable within 5000 ms or on any exception.
     */
    public static int getPing(){
	    try{
	        String ipAddress = "www.orange.fr";
	        InetAddress inet = InetAddress.getByName(ipAddress);
            long finish = 0L;
            long start = new GregorianCalendar().getTimeInMillis(); //Obtient l'heure de début
            if (!inet.isReachable(5000)) {
	            return -1;
            }else{
                finish = new GregorianCalendar().getTimeInMillis(); //Obtient l'heure de fin
                return (int) (finish - start);

            }
	    }catch(Exception e){
	        System.out.println("Exception:" + e.getMessage());
            return -1;

	    }
    }
}

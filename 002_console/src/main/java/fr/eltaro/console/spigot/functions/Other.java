/*
 * Small helpers: the quotient and remainder of a division, a simple item factory, and a round-trip
 * reachability time to a fixed remote host.
 */
package fr.eltaro.console.spigot.functions;

import java.net.InetAddress;
import java.util.GregorianCalendar;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Other {

    /**
     * Both parts truncate toward zero: 7 / 2 gives raw 3.5 and so {3, 1}, while -7 / 2 gives {-3,
     * -1}. An exact division leaves the remainder at 0.
     */
    public static int[] euclidienne(int dividende, int diviseur){
        double raw = ((double)dividende/diviseur);
        int ent = (int)raw;
        double dec = (raw)-ent;
        int rst = 0;
        if(dec != 0) rst = dividende-(ent*diviseur);
        int[] resultat = {ent,rst};
        return resultat;
    }

    public static  int[] euclidienne(int dividende, double diviseur){
        double raw = ((double)dividende/diviseur);
        // toIntExact throws ArithmeticException when the quotient falls outside the int range.
        int ent = Math.toIntExact((long) raw);
        double dec = (raw)-ent;
        int rst = 0;
        if(dec != 0) rst = dividende-((int)(ent*diviseur));
        int[] resultat = {ent,rst};
        return resultat;
    }

    private static ItemStack item;
    public  static ItemStack createItemStack(Material material,int data){
       item = new ItemStack(material,1,(short)data);
       return item;
    }

    public static int getPing() {
        try {
            String ipAddress = "www.orange.fr";

            InetAddress inet = InetAddress.getByName(ipAddress);

            long finish = 0;
            // Timing starts after the host lookup, so it measures only isReachable. A host not
            // reached within 5000 ms, or any exception, gives -1.
            long start = new GregorianCalendar().getTimeInMillis();

            if (inet.isReachable(5000)) {
                finish = new GregorianCalendar().getTimeInMillis();
                return (int) (finish - start);
            } else {
                return -1;
            }
        } catch (Exception e) {
            System.out.println("Exception:" + e.getMessage());
            return -1;
        }
    }
}

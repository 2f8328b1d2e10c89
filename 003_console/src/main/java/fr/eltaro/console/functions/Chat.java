/*
 * Static text helpers that join arrays into strings, turn & into the § color prefix, replace text,
 * send a message to permitted players and supply a colored message prefix.
 */
package fr.eltaro.console.functions;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Chat {

    /**
     * Each part is followed by one space, so {"a","b"} gives "a b " with a trailing space, and an
     * empty array gives an empty string.
     */
    public static String convertToString(String[] text){

        StringBuilder newtext = new StringBuilder();

        for(String part:text){
            newtext.append(part + " ");
        }
        return newtext.toString();
    }

    public static String convertToString(int[] text){

        StringBuilder newtext = new StringBuilder();

        for(int part:text){
            newtext.append(part + " ");
        }
        return newtext.toString();
    }

    /**
     * Checks one character at a time and swaps every & for §, so "&aHi" becomes "§aHi".
     */
    public static String color(String text){
        int colorn = 0;
        String colored = "";

        while (colorn < text.length()) {
            if (text.substring(colorn, colorn + 1).equalsIgnoreCase("&")) {
                colored += "§";
            } else {
                colored += text.charAt(colorn);
            }
            colorn++;
        }
        return colored;
    }

    /**
     * Each match of find, ignoring case, becomes replace. An empty find matches nothing.
     */
    public static String replace(String text, String find, String replace){
        int index = 0;
        String replaced = "";

        while (index < text.length()) {
            if (!find.isEmpty() && text.regionMatches(true, index, find, 0, find.length())) {
                replaced += replace;
                index += find.length();
            } else {
                replaced += text.charAt(index);
                index++;
            }
        }
        return replaced;
    }

    /**
     * Uses String.replace, so matching is case-sensitive, unlike the other overload; each find
     * entry is applied to the previous result.
     */
    public static String replace(String text, String[] find, String replace){
        String replaced = text;


        for(int i = 0; i < find.length; i++){

            replaced = replaced.replace(find[i], replace);

        }

        return replaced;

    }

    public static void broadcastPermission(String txt, String permission){

        for(int i = 0; i < Bukkit.getOnlinePlayers().size(); i++){

            // The online players are copied into a list on each pass so that index i can be used;
            // operators get the message even without the permission.
            List<Player> arrayList = new ArrayList<>(Bukkit.getOnlinePlayers());
            Player player = arrayList.get(i);

            if(player.isOp() || player.hasPermission(permission)) {
                player.sendMessage(txt);
            }
        }
    }

    public static String getLogo(){

        return "§l[§3§lHedge§6§lCraft§f§l]§r ";
    }
}

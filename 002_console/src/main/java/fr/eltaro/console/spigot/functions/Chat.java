/*
 * Static text helpers for chat output: joining arrays into space-separated strings, turning & into
 * the § color prefix, case-insensitive and plain substring replacement, and sending a message only
 * to players who hold a permission.
 */
package fr.eltaro.console.spigot.functions;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Chat {

    /**
     * Each element gets a trailing space, so {"a","b"} yields "a b " and an empty array yields an
     * empty string.
     */
    public static String convertToString(String[] text){
        StringBuilder newtext = new StringBuilder();
        for(String part : text) newtext.append(part + " ");
        return newtext.toString();
    }

    public static String convertToString(int[] text){
        StringBuilder newtext = new StringBuilder();
        for(int part : text) newtext.append(part + " ");
        return newtext.toString();
    }

    /**
     * Every & is replaced, even one not followed by a color code, so "&aHi" becomes "§aHi".
     */
    public static String color(String text){
        int colorN = 0;
        String colored = "";
        while(colorN < text.length()){
            if(text.substring(colorN,colorN+1).equalsIgnoreCase("&")) colored += "§";
            else colored +=text.charAt(colorN);
            colorN++;
        }
        return colored;
    }

    /**
     * Each match of find, ignoring case, becomes replace. An empty find matches nothing.
     */
    public static String replace(String text, String find, String replace){
        int index = 0;
        String replaced = "";
        while(index < text.length()){
            if(!find.isEmpty() && text.regionMatches(true, index, find, 0, find.length())) {
                replaced += replace;
                index += find.length();
            }
            else replaced +=text.charAt(index++);
        }
        return replaced;
    }

    /**
     * Unlike the single-string overload, this one is case-sensitive and replaces literally.
     * Patterns apply in array order, each to the output of the previous one, so a later pattern
     * can match text that an earlier replacement inserted.
     */
    public static String replace(String text, String[] find, String replace){
        String replaced = text;
        for(int i = 0; i<find.length; i++){
            replaced = replaced.replace(find[i],replace);
        }
        return replaced;
    }

    /**
     * Operators receive the message whether or not they hold the permission.
     */
    public static void broadcastPermission(String txt, String permission){
        for(int i = 0; i<Bukkit.getOnlinePlayers().size(); i++){
            List<Player> arrayList = new ArrayList<Player>(Bukkit.getOnlinePlayers());
            Player player = arrayList.get(i);
            if(player.isOp() || player.hasPermission(permission)) player.sendMessage(txt);
        }
    }

    public static String getLogo(){
        return "§l[§3§lHedge§6§lCraft§f§l]§r ";
    }
}

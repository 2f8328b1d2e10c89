package fr.eltaro.console.spigot.functions;

public class FileF {

    /**
     * The folder above the given one, ending in '/': "/srv/plugins/" gives "/srv/".
     */
    public static String backPath(String path){

        String folder = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return folder.substring(0, folder.lastIndexOf("/") + 1);
    }
}

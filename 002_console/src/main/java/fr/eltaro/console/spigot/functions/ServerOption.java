package fr.eltaro.console.spigot.functions;

import fr.eltaro.console.spigot.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ServerOption {

    /**
     * Sets key=value in the server's server.properties, keeping the other keys. The file is loaded
     * and stored as java.util.Properties, as the server itself reads and saves it.
     */
    public static void set(String key, String value){

        File file = new File(FileF.backPath(Main.path) + "server.properties");
        Properties properties = new Properties();
        try {
            if(file.exists()){
                try (InputStream in = new FileInputStream(file)) {
                    properties.load(in);
                }
            }
            properties.setProperty(key, value);
            try (OutputStream out = new FileOutputStream(file)) {
                properties.store(out, "Minecraft server properties");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

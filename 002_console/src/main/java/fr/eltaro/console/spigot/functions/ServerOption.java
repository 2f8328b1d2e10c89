package fr.eltaro.console.spigot.functions;

import fr.eltaro.console.spigot.Main;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ServerOption {

    /**
     * Sets key=value in the server's server.properties, keeping the other lines. The file is
     * Latin-1, as the server reads it.
     */
    public static void set(String key, String value){

        File file = new File(FileF.backPath(Main.path) + "server.properties");
        try {
            List<String> lines = file.exists() ? new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) : new ArrayList<>();
            boolean found = false;
            for(int i = 0; i < lines.size(); i++){
                if(lines.get(i).startsWith(key + "=")){
                    lines.set(i, key + "=" + value);
                    found = true;
                }
            }
            if(!found){
                lines.add(key + "=" + value);
            }
            Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

package fr.eltaro.console.functions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class NetFile {

    /**
     * False while a download runs, true once the last one has been saved.
     */
    public static volatile boolean downloaded = false;

    private File file;
    private String url;

    public NetFile(File file, String url, long length){
        this.file = file;
        this.url = url;
    }

    /**
     * Downloads the URL into the file on a thread of its own, so the server thread never waits.
     */
    public void load(){

        downloaded = false;
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                downloaded = true;
                System.out.println("Downloaded " + file.getName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "Download " + file.getName()).start();
    }
}

/*
 * Decompresses a gzip file into a file whose name is the target prefix with "current.log"
 * appended, so a directory target needs a trailing separator.
 */
package fr.eltaro.console.spigot.functions;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class UnGZipper {
    public static void unGZipIt(String from, String to){

        byte[] buffer = new byte[1024];

        try(GZIPInputStream gzis =
                    new GZIPInputStream(new FileInputStream(from));
            FileOutputStream out =
                    new FileOutputStream(to+"current.log")){

            int len;
            // read returns -1 at the end of the stream, which ends the loop. Try-with-resources
            // closes both streams, and an IOException is only printed.
            while ((len = gzis.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            System.out.println("Extracted "+to);

        }catch(IOException ex){
            ex.printStackTrace();
        }
    }
}

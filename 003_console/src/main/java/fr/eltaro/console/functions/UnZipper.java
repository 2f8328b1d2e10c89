/*
 * Copies the bytes of the first non-directory entry of the zip archive at from into to +
 * "current.log", truncating that file first. Later entries are ignored, and an IOException only
 * prints its stack trace.
 */
package fr.eltaro.console.functions;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipper {


    /**
     * Like UnGZipper: the first file of the archive goes to to + "current.log", replacing an
     * earlier one.
     */
    public static void unZipIt(String from, String to){

        byte[] buffer = new byte[1024];

        try(ZipInputStream zis =
                    new ZipInputStream(new FileInputStream(from))){

            ZipEntry entry = zis.getNextEntry();
            while (entry != null && entry.isDirectory()) {
                entry = zis.getNextEntry();
            }

            try(FileOutputStream out =
                    new FileOutputStream(to + "current.log")){
                int len;
                // ZipInputStream.read stops at the end of the current entry, so only that one
                // entry is copied. With no file entry, current.log is still created, empty.
                while (entry != null && (len = zis.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }

            System.out.println("Extracted " + to);

        }catch(IOException ex){
            ex.printStackTrace();
        }
    }

}

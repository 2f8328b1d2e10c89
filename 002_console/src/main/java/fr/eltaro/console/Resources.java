/*
 * Loads resources from the classpath relative to this class, logging each read. A path that starts
 * with "/" resolves from the classpath root, as the path prefix field does.
 */
package fr.eltaro.console;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class Resources {

	public static String path = "/fr/eltaro/console/", pack = "fr.eltaro.console.";
	
	public static InputStream getResource(String path) {
		
		System.out.println("Reading " + path + "...");
		return Resources.class.getResourceAsStream(path);
		
	}

	
	public static URI getResourceAsURI(String path) {
		
		System.out.println("Reading " + Resources.class.getResource(path).getPath() + "...");
		try {
			return Resources.class.getResource(path).toURI();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Reached only after a URISyntaxException, once the stack trace is printed.
		return null;
	}
}

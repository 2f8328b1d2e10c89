package fr.eltaro.console.spigot;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stands in for BuildTools.jar in the update test: keeps its arguments beside its jar, writes more error output
 * than a pipe holds, as git and the compiler do, and ends as BuildTools does on this system.
 */
public class FakeBuildTools {
	public static void main(String[] args) throws Exception {
		File jar = new File(FakeBuildTools.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.write(new File(jar.getParentFile(), "buildtools.args").toPath(), Arrays.asList(String.join(" ", args)));
		for (int line = 0; line < 20000; line++) {
			System.err.println("warning: LF will be replaced by CRLF");
		}
		System.err.flush();
		System.out.println("  - Saved as ." + File.separator + "spigot-" + args[1] + ".jar");
	}
}

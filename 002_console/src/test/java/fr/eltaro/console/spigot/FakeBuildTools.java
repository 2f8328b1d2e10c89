package fr.eltaro.console.spigot;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Stands in for BuildTools.jar in the update test: keeps its arguments beside its jar and ends as BuildTools does. */
public class FakeBuildTools {
	public static void main(String[] args) throws Exception {
		File jar = new File(FakeBuildTools.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.write(new File(jar.getParentFile(), "buildtools.args").toPath(), Arrays.asList(String.join(" ", args)));
		System.out.println("  - Saved as .\\spigot-" + args[1] + ".jar");
	}
}

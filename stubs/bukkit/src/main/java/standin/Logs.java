// Stand-in server: its log, through log4j to the terminal and logs/latest.log, as a real server keeps it.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.RootLoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;

public final class Logs {
	private Logs() {
	}

	/** Logs to logs/latest.log (the last one gzipped away at start), and to the terminal when asked. */
	public static void configure(File folder, boolean terminal) {
		ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
		builder.setStatusLevel(Level.ERROR);
		LayoutComponentBuilder layout = builder.newLayout("PatternLayout")
				.addAttribute("pattern", "[%d{HH:mm:ss}] [%t/%level]: %msg%n").addAttribute("charset", "UTF-8");
		builder.add(builder.newAppender("File", "RollingFile").add(layout)
				.addAttribute("fileName", new File(folder, "logs/latest.log").getPath())
				.addAttribute("filePattern", new File(folder, "logs/%d{yyyy-MM-dd}-%i.log.gz").getPath())
				.addComponent(builder.newComponent("Policies").addComponent(builder.newComponent("OnStartupTriggeringPolicy"))));
		RootLoggerComponentBuilder root = builder.newRootLogger(Level.INFO).add(builder.newAppenderRef("File"));
		if (terminal) {
			builder.add(builder.newAppender("Terminal", "Console").add(layout));
			root.add(builder.newAppenderRef("Terminal"));
		}
		builder.add(root);
		Configurator.reconfigure(builder.build());
	}

	/** System.out goes into the log as INFO and System.err as WARN. */
	public static void redirect() {
		System.setOut(stream(LogManager.getLogger("STDOUT"), Level.INFO));
		System.setErr(stream(LogManager.getLogger("STDERR"), Level.WARN));
	}

	private static PrintStream stream(Logger logger, Level level) {
		OutputStream lines = new OutputStream() {
			private final ByteArrayOutputStream line = new ByteArrayOutputStream();

			@Override
			public synchronized void write(int b) {
				if (b != '\n') {
					line.write(b);
					return;
				}
				try {
					logger.log(level, line.toString("UTF-8").replaceAll("\r$", ""));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
				line.reset();
			}
		};
		try {
			return new PrintStream(lines, true, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

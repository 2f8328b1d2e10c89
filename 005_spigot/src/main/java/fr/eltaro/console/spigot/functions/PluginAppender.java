package fr.eltaro.console.spigot.functions;

import fr.eltaro.console.spigot.Main;
import fr.eltaro.console.spigot.commands.CommandConsole;
import fr.eltaro.console.spigot.tasks.ChatConsole;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Sends every log line, as the server's log shows it, to the players whose console is on: red for
 * ERROR, yellow for WARN. An event that carries an exception becomes their last error.
 */
public class PluginAppender extends AbstractAppender {

	private ChatConsole console = new ChatConsole();

	public PluginAppender() {
		super("InGameConsole", null, PatternLayout.newBuilder().withPattern("[%d{HH:mm:ss}] [%t/%level]: %msg")
				.withAlwaysWriteExceptions(false).build(), false);
	}

	@Override
	public void append(LogEvent event) {
		String line = getLayout().toSerializable(event).toString();
		String msg = line;
		if(event.getLevel() == Level.ERROR) {
			msg = "§c" + line;
		}
		if(event.getLevel() == Level.WARN) {
			msg = "§e" + line;
		}
		console.sendToChat(msg);
		if(event.getThrown() instanceof Exception) {
			for(Player player : Bukkit.getOnlinePlayers()) {
				if(CommandConsole.activated.getOrDefault(player, false)) {
					Main.exceptions.put(player.getUniqueId(), (Exception) event.getThrown());
				}
			}
		}
	}
}

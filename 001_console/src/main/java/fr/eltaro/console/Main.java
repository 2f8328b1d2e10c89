/*
 * Bukkit plugin entry point: on enable it registers the /console executor, stores the plugin
 * file's parent folder as a slash-terminated path, then starts a ChatConsole task.
 */
package fr.eltaro.console;

import fr.eltaro.console.commands.CommandConsole;
import fr.eltaro.console.functions.Chat;
import fr.eltaro.console.tasks.ChatConsole;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Null until onEnable runs.
     */
    public static String path;

    @Override
    public void onEnable() {
        System.out.println("Starting ConsoleManager...");
        getCommand("console").setExecutor(new CommandConsole());
        path = getFile().getParentFile().getAbsolutePath();
        // Backslashes become forward slashes and "/" is appended, so "C:\a\b" becomes "C:/a/b/".
        path = Chat.replace(path, "\\", "/") + "/";
        ChatConsole console = new ChatConsole();
        // Runs asynchronously with no initial delay, repeating every tick.
        console.runTaskTimerAsynchronously(this, 0, 1L);
    }

}

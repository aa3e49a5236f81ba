// Stand-in for the host plugin's CCMessager: sends a message to each of its targets, the console
// with a prefix when one is enabled.
package hu.satoru.ccmd.logging;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public class CCMessager {
    private final List<CommandSender> targets = new ArrayList<CommandSender>();
    private String consolePrefix = "";

    public void enableConsolePrefix(boolean enable, String prefix) { consolePrefix = enable ? prefix : ""; }

    public void addTarget(CommandSender target) { targets.add(target); }

    public void send(String message) {
        for (CommandSender target : targets)
            target.sendMessage(target instanceof ConsoleCommandSender ? consolePrefix + message : message);
    }
}

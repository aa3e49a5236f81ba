// Stand-in for the host plugin's CCACommand: an add-on's own Bukkit command.
package hu.satoru.ccmd.addon;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;

public class CCACommand {
    private final Command command;

    public CCACommand(String name, CommandExecutor executor) { command = new Command(name, executor); }

    public void register() { Bukkit.registerCommand(command); }
}

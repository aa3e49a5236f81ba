// Stand-in for Bukkit's Command: a named command with its executor.
package org.bukkit.command;

public class Command {
    private final String name;
    private final CommandExecutor executor;

    public Command(String name, CommandExecutor executor) {
        this.name = name;
        this.executor = executor;
    }

    public String getName() { return name; }
    public CommandExecutor getExecutor() { return executor; }
}

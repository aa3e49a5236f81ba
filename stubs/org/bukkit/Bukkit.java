// Stand-in for the Bukkit API's static server facade (the Minecraft server is not rebuilt): it holds
// the stand-in server's worlds, commands, listeners and scheduler.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInServer;

public final class Bukkit {
    private static PluginManager pluginManager;
    private static BukkitScheduler scheduler;
    private static List<World> worlds;
    private static Map<String, Command> commands;
    private static ConsoleCommandSender console;

    private Bukkit() {}

    /** Starts an empty server: no worlds, commands or listeners yet. */
    public static void reset(ConsoleCommandSender consoleSender) {
        pluginManager = new PluginManager();
        scheduler = new BukkitScheduler();
        worlds = new ArrayList<World>();
        commands = new HashMap<String, Command>();
        console = consoleSender;
    }

    public static PluginManager getPluginManager() { return pluginManager; }
    public static BukkitScheduler getScheduler() { return scheduler; }
    public static List<World> getWorlds() { return worlds; }
    public static ConsoleCommandSender getConsoleSender() { return console; }

    public static World getWorld(String name) {
        for (World world : worlds)
            if (world.getName().equals(name)) return world;
        return null;
    }

    public static void registerCommand(Command command) {
        commands.put(command.getName(), command);
    }

    /** The first word names the command exactly as typed, so "/set" is the command named "/set". */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInServer.StandInInventory(owner, size, title);
    }
}

// Stand-in for the host plugin's kernel (the host plugin is not served): the Bukkit plugin that
// owns the data folder and the /cc command.
package hu.satoru.ccmd;

import hu.satoru.ccmd.command.CCCArgs;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class CCKernel implements Plugin, CommandExecutor {
    private static CCKernel kernel;

    private final File dataFolder;
    private final Command command_CC;

    public CCKernel(File dataFolder) {
        kernel = this;
        this.dataFolder = dataFolder;
        command_CC = new Command("cc", this);
        Bukkit.registerCommand(command_CC);
    }

    public static CCKernel getKernel() { return kernel; }

    @Override
    public File getDataFolder() { return dataFolder; }

    public Command getCommand_CC() { return command_CC; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        CCShell.getShell().getCommandHandler().runCleverCommand(new CCCArgs(sender, command, label, args));
        return true;
    }
}

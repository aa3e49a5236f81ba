// Stand-in for the host plugin's server-side WorldEdit add-on (WorldEdit is not rebuilt): its
// executor prints the line it got, the mode and the flag.
package hu.satoru.ccmd.we;

import hu.satoru.ccmd.addon.CCAddon;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class WorldEditAddon extends CCAddon {
    private boolean enabled = false;
    private final Executor executor = new Executor();

    @Override public String getName() { return "WorldEdit"; }
    @Override public String getVersion() { return "stand-in"; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }

    public Executor getCommandExecutor() { return executor; }

    public static class Executor {
        public void runLine_server(String line, boolean flag) {
            Bukkit.getConsoleSender().sendMessage("[WorldEdit] server: " + line + " (flag: " + flag + ")");
        }

        public void runLine_player(CommandSender player, String line, boolean flag) {
            Bukkit.getConsoleSender().sendMessage("[WorldEdit] player " + player.getName() + ": " + line + " (flag: " + flag + ")");
        }
    }
}

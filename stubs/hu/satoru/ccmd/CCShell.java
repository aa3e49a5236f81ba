// Stand-in for the host plugin's shell: its add-ons, /cc subcommands, pending player actions and
// variables.
package hu.satoru.ccmd;

import hu.satoru.ccmd.action.CCActionManager;
import hu.satoru.ccmd.addon.CCAddonManager;
import hu.satoru.ccmd.command.CCCommandHandler;
import hu.satoru.ccmd.variables.VariableManager;

import org.bukkit.Bukkit;

public class CCShell {
    private static CCShell shell;

    private final CCActionManager actionManager = new CCActionManager();
    private final VariableManager variables = new VariableManager();
    private final CCAddonManager addons = new CCAddonManager();
    private final CCCommandHandler commandHandler = new CCCommandHandler();

    public CCShell(CCKernel kernel) {
        shell = this;
        Bukkit.getPluginManager().registerEvents(actionManager, kernel);
    }

    public static CCShell getShell() { return shell; }

    public CCActionManager getActionManager() { return actionManager; }
    public VariableManager getVariables() { return variables; }
    public CCAddonManager getAddons() { return addons; }
    public CCCommandHandler getCommandHandler() { return commandHandler; }
}

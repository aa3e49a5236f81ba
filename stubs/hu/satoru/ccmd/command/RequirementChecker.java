// Stand-in for the host plugin's RequirementChecker: the host's line requirements are not
// rebuilt, so every line passes unchanged.
package hu.satoru.ccmd.command;

import hu.satoru.ccmd.CCShell;

import org.bukkit.command.CommandSender;

public class RequirementChecker {
    private final String line;

    public RequirementChecker(CCShell shell, String line) { this.line = line; }

    public boolean passedAllRequirements() { return true; }

    public void reportToSender(CommandSender sender) {}

    public String getCleanCommand() { return line; }
}

// Stand-in for the host plugin's AddonExecutor: an add-on's handler of /cc subcommands.
package hu.satoru.ccmd.command;

import hu.satoru.ccmd.CCShell;
import hu.satoru.ccmd.addon.CCAddon;

public abstract class AddonExecutor {
    /** True when the subcommand arg0 was this executor's. */
    public abstract boolean runCmd(CCCArgs cmd, String arg0);

    public abstract CCAddon getAddon();

    public void register() { CCShell.getShell().getCommandHandler().register(this); }

    public void unregister() { CCShell.getShell().getCommandHandler().unregister(this); }
}

// Stand-in for the host plugin's /cc command handler: a subcommand goes to each registered
// add-on executor until one takes it; "test" goes to the enabled add-ons' tests.
package hu.satoru.ccmd.command;

import hu.satoru.ccmd.CCShell;
import hu.satoru.ccmd.addon.CCAddon;

import java.util.ArrayList;
import java.util.List;

public class CCCommandHandler {
    private final List<AddonExecutor> executors = new ArrayList<AddonExecutor>();

    public void register(AddonExecutor executor) {
        if (!executors.contains(executor)) executors.add(executor);
    }

    public void unregister(AddonExecutor executor) { executors.remove(executor); }

    public void runCleverCommand(CCCArgs cmd) {
        if (cmd.getArgCount() == 0) {
            cmd.inform("§7Usage: /cc <command>");
            return;
        }
        if (cmd.getArg(0).equalsIgnoreCase("test")) {
            for (CCAddon addon : CCShell.getShell().getAddons().getAll())
                if (addon.isEnabled() && addon.onCleverCommand_test(cmd.makeSubArgs(1)))
                    return;
        } else
            for (AddonExecutor executor : new ArrayList<AddonExecutor>(executors))
                if (executor.runCmd(cmd, cmd.getArg(0)))
                    return;
        cmd.inform("§7Unknown command: §f" + String.join(" ", cmd.getSubArgs()));
    }
}

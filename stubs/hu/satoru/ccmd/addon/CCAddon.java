// Stand-in for the host plugin's CCAddon: an add-on the host constructs and enables.
package hu.satoru.ccmd.addon;

import hu.satoru.ccmd.CCKernel;
import hu.satoru.ccmd.CCShell;
import hu.satoru.ccmd.command.CCCArgs;

public abstract class CCAddon {
    public abstract String getName();
    public abstract String getVersion();
    public abstract boolean isEnabled();
    public abstract void onEnable();
    public abstract void onDisable();

    public CCKernel getPlugin() { return CCKernel.getKernel(); }
    public CCShell getCore() { return CCShell.getShell(); }

    /** "/cc test ..." with "test" dropped; true when the add-on ran the test. */
    public boolean onCleverCommand_test(CCCArgs args) { return false; }
}

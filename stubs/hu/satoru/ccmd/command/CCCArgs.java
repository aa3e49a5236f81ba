// Stand-in for the host plugin's CCCArgs: a command's sender and words, the subcommand word first.
package hu.satoru.ccmd.command;

import hu.satoru.ccmd.logging.CCMessager;

import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CCCArgs {
    private final CommandSender sender;
    private final Command command;
    private final String label;
    private final String[] args;

    public CCCArgs(CommandSender sender, Command command, String label, String[] args) {
        this.sender = sender;
        this.command = command;
        this.label = label;
        this.args = args;
    }

    public CommandSender getSender() { return sender; }
    public int getArgCount() { return args.length; }
    public String getArg(int index) { return args[index]; }
    public String[] getSubArgs() { return args.clone(); }

    /** The same command without its first n words. */
    public CCCArgs makeSubArgs(int n) {
        return new CCCArgs(sender, command, label, Arrays.copyOfRange(args, n, args.length));
    }

    public CCMessager getMessager() {
        CCMessager messager = new CCMessager();
        messager.addTarget(sender);
        return messager;
    }

    public void inform(String message) { sender.sendMessage(message); }
}

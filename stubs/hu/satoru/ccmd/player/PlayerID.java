// Stand-in for the host plugin's PlayerID: a sender told apart by name.
package hu.satoru.ccmd.player;

import org.bukkit.command.CommandSender;

public final class PlayerID {
    private final String name;

    private PlayerID(String name) { this.name = name; }

    public static PlayerID get(CommandSender sender) { return new PlayerID(sender.getName()); }

    @Override
    public boolean equals(Object other) { return other instanceof PlayerID && ((PlayerID) other).name.equals(name); }

    @Override
    public int hashCode() { return name.hashCode(); }
}

// Stand-in for the host plugin's item identification.
package hu.satoru.ccmd.commands;

import org.bukkit.Material;

public class CCC_Identify {
    public static boolean isPaperKind(Material type) { return type == Material.PAPER; }
}

// Stand-in for Bukkit's Material: the item and block types the add-on names.
package org.bukkit;

public enum Material {
    AIR, COMMAND, PAPER, EMPTY_MAP, STAINED_GLASS_PANE, WOOL, STICK, BLAZE_ROD
}

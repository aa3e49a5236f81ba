// Stand-in for Bukkit's InventoryView: a top and a bottom inventory open for a player.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();
    public abstract Inventory getBottomInventory();
    public abstract HumanEntity getPlayer();
    public abstract InventoryType getType();

    public ItemStack getCursor() { return getPlayer().getItemOnCursor(); }
    public void setCursor(ItemStack item) { getPlayer().setItemOnCursor(item); }
}

// Stand-in for Bukkit's HumanEntity: an entity with an inventory, a cursor and an open view.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends Entity, InventoryHolder {
    PlayerInventory getInventory();
    ItemStack getItemOnCursor();
    void setItemOnCursor(ItemStack item);
    void openInventory(InventoryView view);
}

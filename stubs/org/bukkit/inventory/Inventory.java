// Stand-in for Bukkit's Inventory: numbered slots of items, with a holder and a title.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();
    String getTitle();
    InventoryHolder getHolder();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack item);
    /** The first slot holding nothing, or -1 when all are taken. */
    int firstEmpty();
}

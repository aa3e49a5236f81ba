// Stand-in for Bukkit's InventoryAction.
package org.bukkit.event.inventory;

public enum InventoryAction {
    /**
     * Bukkit's InventoryAction has more constants, such as NOTHING and PLACE_ALL.
     */
    PICKUP_ALL, PICKUP_SOME, PICKUP_HALF, PICKUP_ONE, SWAP_WITH_CURSOR, COLLECT_TO_CURSOR, MOVE_TO_OTHER_INVENTORY
}

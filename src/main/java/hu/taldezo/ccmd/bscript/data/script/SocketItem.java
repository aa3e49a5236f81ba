/*
 * Defines what every occupant of a socket table cell provides: its normal item, a display item
 * chosen by a flag, a display name, merge and split hooks, and whether a human may pick it up.
 */
package hu.taldezo.ccmd.bscript.data.script;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public interface SocketItem {
    ItemStack getBukkitItem();

    boolean mergeable(ItemStack item);
    SocketItem merge(ItemStack item);

    ItemStack[] getSpecialHalves();

    ItemStack getDisplayItem(boolean side);

    String getDisplayName();

    boolean canPickUp(HumanEntity human);

    /**
     * Wire never merges or splits; its look comes only from getItem.
     */
    static class Wire implements SocketItem {
        public static final String DISPLAY_NAME = "§r§6Wire";
        public static final String WORKBENCH_NAME = "§r§5- §6Wire§5 -";

        @Override
        public ItemStack getBukkitItem() {
            return getItem(false, false);
        }

        @Override
        public boolean mergeable(ItemStack item) {
            return false;
        }

        @Override
        public SocketItem merge(ItemStack item) {
            return null;
        }

        @Override
        public ItemStack[] getSpecialHalves() {
            return null;
        }

        @Override
        public ItemStack getDisplayItem(boolean wbTable) {
            return getItem(true, wbTable);
        }

        /**
         * preview picks a stick over a blaze rod, and workbench picks WORKBENCH_NAME over
         * DISPLAY_NAME; getBukkitItem passes (false, false) and getDisplayItem passes (true,
         * wbTable).
         */
        public static ItemStack getItem(boolean workbench, boolean preview) {
            ItemStack is = new ItemStack(preview ? Material.STICK : Material.BLAZE_ROD);
            ItemMeta meta = is.getItemMeta();
            meta.setDisplayName(workbench ? WORKBENCH_NAME : DISPLAY_NAME);
            is.setItemMeta(meta);
            return is;
        }

        @Override
        public String getDisplayName() {
            return DISPLAY_NAME;
        }

        @Override
        public boolean canPickUp(HumanEntity human) {
            return true;
        }

    }

}

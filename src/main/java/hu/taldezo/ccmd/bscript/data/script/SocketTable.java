/*
 * Holds a fixed grid of SocketItem cells indexed [x][y], with x in 0..MAX_X and y in 0..MAX_Y, and
 * tracks which cell holds the entry point. A new table places an EntryPoint at (38, 18).
 * setEntryPoint moves that cell's content and updates entryPos, so the two stay in step only while
 * the entry is moved through it. getItem bounds-checks its coordinates, while setItem and
 * setEntryPoint index the array directly.
 */
package hu.taldezo.ccmd.bscript.data.script;

import java.awt.Point;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SocketTable {

    /**
     * Sized MAX + 1 in each direction because MAX_X and MAX_Y are inclusive indices, giving 81 by
     * 36 cells.
     */
    private SocketItem[][] sockets = new SocketItem[SocketTable.MAX_X +1][SocketTable.MAX_Y +1];

    private Point entryPos;

    public SocketTable() {
        sockets[38][18] = new EntryPoint();
        entryPos = new Point(38, 18);
    }

    public SocketZone getZoneAt(int x, int y) {
        return new SocketZone(this, new Point(x, y));
    }

    public Point getEntryPoint() { return entryPos; }

    /**
     * Moves the entry cell's content to pos and clears the old cell, unless it is pos itself. The
     * item that was at pos is overwritten and returned. pos is not bounds-checked.
     */
    public SocketItem setEntryPoint(Point pos) {
        SocketItem old = sockets[pos.x][pos.y];
        sockets[pos.x][pos.y] = sockets[entryPos.x][entryPos.y];
        if (!pos.equals(entryPos)) sockets[entryPos.x][entryPos.y] = null;
        entryPos = pos;
        return old;
    }

    public SocketView getCentralSocketView(Player holder) {
        return new SocketView(holder, this, 36, 15);
    }

    public SocketItem getItem(int x, int y) {
        // Rejects coordinates outside the inclusive ranges, such as x = 81 or y = -1, with
        // IllegalArgumentException; an empty cell comes back as null.
        if(x < 0 | x > MAX_X | y < 0 | y > MAX_Y) {
            throw new IllegalArgumentException("X c {0.." + MAX_X + "} & Y c {0.." + MAX_Y + "}"); }

        return sockets[x][y];
    }
    public SocketItem getItem(Point tableLoc) {
        return getItem(tableLoc.x, tableLoc.y);
    }

    public static final int MAX_X = 80;
    public static final int MAX_Y = 35;
    /**
     * Index of the last cell in a flat numbering: 81 * 36 - 1 = 2915.
     */
    public static final int MAX_INDEX = (MAX_X +1) * (MAX_Y +1) -1;

    public static final class EntryPoint implements SocketItem {
        public static final String DISPLAY_NAME = "§a➲START";
        /**
         * Both items are built once and shared by every EntryPoint; getBukkitItem and
         * getDisplayItem return them without copying, so a caller's changes reach every use.
         */
        private static ItemStack item;
        private static ItemStack side_item;
        static {
            item = new ItemStack(Material.WOOL, 1, (short)5);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(DISPLAY_NAME);
            item.setItemMeta(meta);

            side_item = new ItemStack(Material.WOOL, 1, (short)13);
            meta = side_item.getItemMeta();
            meta.setDisplayName("§2➲START");
            side_item.setItemMeta(meta);
        }

        @Override
        public ItemStack getBukkitItem() {
            return item;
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
        public ItemStack getDisplayItem(boolean side) {
            return side ? side_item : item;
        }

        @Override
        public String getDisplayName() {
            return DISPLAY_NAME;
        }

        @Override
        public boolean canPickUp(HumanEntity human) {
            // Returns false for every human, unlike SnipetItem and Wire.
            return false;
        }

    }

    public void setItem(Point tableLoc, SocketItem item) {
        // Unlike getItem, there is no bounds check here; coordinates outside the grid throw
        // ArrayIndexOutOfBoundsException.
        sockets[tableLoc.x][tableLoc.y] = item;
    }
    public void setItem(int x, int y, SocketItem item) {
        sockets[x][y] = item;
    }

}

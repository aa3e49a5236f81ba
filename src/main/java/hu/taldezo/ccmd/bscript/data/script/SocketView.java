/*
 * Shows a 9-by-6 window of a SocketTable grid as a chest inventory and turns clicks in it into
 * navigation and edits of the table. The Listener creates a SocketTable for each right-clicked
 * command block while the addon is enabled, opens a view for sneaking players, and forwards
 * inventory clicks on open SocketViews to onInventoryClickEvent. The view keeps a SocketZone whose
 * position is the table cell shown in the top-left slot. Most paths that move the zone or change
 * items through it follow up with rebuild, which repaints the slots from the table, and refresh,
 * which reopens the view so the client sees the new contents.
 */
package hu.taldezo.ccmd.bscript.data.script;

import com.google.common.collect.Lists;

import hu.taldezo.ccmd.bscript.BlockScriptAddon;

import java.awt.Point;
import java.util.HashMap;

import com.google.common.annotations.Beta;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * An InventoryView whose top inventory is its own 54-slot workbench and whose bottom inventory is
 * the holding player's inventory. The player is read back from the workbench holder, so that
 * holder must be a Player.
 */
public class SocketView extends InventoryView {

    /**
     * Get the current Zone position
     */
    public Point getPosition() { return zone.getZonePosition(); }
    /**
     * Get the X of the current Zone position
     */
    public int  getX() { return zone.getZonePosition().x; }
    /**
     * Set the X of the current Zone position
     */
    public boolean setX(int x) { return zone.setZoneX(x); }
    /**
     * Get the Y of the current Zone position
     */
    public int  getY() { return zone.getZonePosition().y; }
    /**
     * Set the Y of the current Zone position
     */
    public boolean setY(int y) { return zone.setZoneY(y); }

    /**
     * The observed ScripBlock of this View
     */
    private SocketTable scriptBlock;
    /**
     * Get the observed ScripBlock of this View
     */
    public SocketTable getScriptBlock() { return scriptBlock; }

    /**
     * Window into the table. The navigation methods and the click handler read and move its pos
     * directly, within the bounds that setZoneX and setZoneY enforce: 0 to MAX_ZONE_X and 0 to
     * MAX_ZONE_Y.
     */
    private SocketZone zone;
    /**
     * Chest contents shown to the player, where slot = row * 9 + column; the holder is the player
     * passed to the constructor.
     */
    private Inventory workbench;
    
    /**
     * The zone starts at the cell (x, y) as given to the table. The workbench stays empty until
     * rebuild or update fills it.
     */
    public SocketView(Player holder, SocketTable table, int x, int y) {
        scriptBlock = table;
        zone = table.getZoneAt(x, y);
        workbench = Bukkit.createInventory(holder, 9*6, "§6Scripting Workbench");
    }
    
    /**
     * Moves the window one column left and repaints it. At column 0 setZoneX rejects -1, so
     * nothing is repainted and false is returned. The other three go methods work the same way on
     * their own axis and bound.
     */
    public boolean goLeft() {
        if (zone.setZoneX(zone.pos.x-1)) {
            rebuild();
            return true;
        }
        return false;
    }
    public boolean goRight() {
        if (zone.setZoneX(zone.pos.x+1)) {
            rebuild();
            return true;
        }
        return false;
    }
    public boolean goUp() {
        if (zone.setZoneY(zone.pos.y-1)) {
            rebuild();
            return true;
        }
        return false;
    }
    public boolean goDown() {
        if (zone.setZoneY(zone.pos.y+1)) {
            rebuild();
            return true;
        }
        return false;
    } 
    
    @Override
    public Inventory getBottomInventory() {
        return ((Player) workbench.getHolder()).getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return (HumanEntity) workbench.getHolder();
    }

    @Override
    public Inventory getTopInventory() {
        return workbench;
    }

    @Override
    public InventoryType getType() {
        return InventoryType.CHEST;
    }
    
    /**
     * Only sends a marker message and reopens the view; the zone is not changed.
     */
    public void switchToOverview() {
        if (getPlayer() instanceof Player)
            ((Player) getPlayer()).sendMessage("§7[§bSWITCH_TO_OVERVIEW§7]");
        refresh();
    }

    /**
     * Casts the holder to Player, as getBottomInventory does. Reopening the same view makes the
     * client redraw every slot; the cursor item is taken off during the reopen and set back once
     * the view is open again.
     */
    public void refresh() {
        ((Player) getPlayer()).updateInventory();
        ItemStack cursor = getCursor();
        setCursor(null);
        getPlayer().openInventory(this);
        setCursor(cursor);
    }
    public void update() {
        rebuild();
        refresh();
    }

    /**
     * Repaints all 54 slots, putting the cell at zone position plus (column, row) into slot row *
     * 9 + column. For example, with the zone at (10, 3), slot 20 (column 2, row 2) shows table
     * cell (12, 5). An item with no display for its slot kind gets the error pane, and an empty
     * cell gets a pane labelled with its table coordinates.
     */
    protected void rebuild() {
        Point zonePos = zone.getZonePosition(), tablePos;
        int slot;
        SocketItem si;
        for (int x = 0; x < 9; x++)
        for (int y = 0; y < 6; y++) {
            tablePos = new Point(zonePos.x + x, zonePos.y + y);
            slot = y *9 + x;
            if ((si = getScriptBlock().getItem(tablePos)) != null) {
                ItemStack displayItem;
                if ((displayItem = si.getDisplayItem(isSideSlot(slot))) != null)
                    workbench.setItem(slot, displayItem);
                else workbench.setItem(slot, createErrorDisplay(si));
                continue;
            } workbench.setItem(slot, createEmptySocket(tablePos.x, tablePos.y));
        }
    }

    /**
     * Repaints a single slot from the table cell under it, using the same rules as the full
     * rebuild.
     */
    protected void rebuild(int slot) {
        rebuild(slot, zone.getItem(slot));
    }
    
    protected void rebuild(int slot, SocketItem si) {
        if (si != null) {
            ItemStack displayItem;
            if ((displayItem = si.getDisplayItem(isSideSlot(slot))) != null)
                workbench.setItem(slot, displayItem);
            else workbench.setItem(slot, createErrorDisplay(si));
            return;
        } Point tablePos = zone.getTableLocation(getInventoryLocation(slot));
        workbench.setItem(slot, createEmptySocket(tablePos.x, tablePos.y));
    }
    
    /**
     * Turns a slot index into (column, row). Index 20 gives x = 20 % 9 = 2 and y = (20 - 2) / 9 =
     * 2. Indexes past 53 give rows past 5.
     */
    public static Point getInventoryLocation(int index) {
        int x = index % 9;
        return new Point(x, (index - x)/9);
    }
    
    /**
     * True for the border of the 9x6 grid: the top row (0 to 8), the bottom row (45 to 53), and
     * columns 0 and 8, which are found by (index + 1) % 9 being 1 or 0. For example, 17 gives 18 %
     * 9 = 0 and 18 gives 19 % 9 = 1, so both are side slots, while 20 gives 3 and is not.
     */
    public static boolean isSideSlot(int index) {
        if (index < 9 || index > 44 || (index +1) % 9 <= 1) return true;
        return false;
    }
    
    /**
     * Placeholder for an item whose getDisplayItem returned null; it falls back to a fixed label
     * when the item has no display name.
     */
    private static ItemStack createErrorDisplay(SocketItem item) {
        ItemStack stack = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
        ItemMeta meta = stack.getItemMeta();
        String displayName = item.getDisplayName();
        meta.setDisplayName(displayName != null ? displayName : "§c<§lunknown§c>");
        meta.setLore(Lists.newArrayList("§8<§7no display found§8>"));
        stack.setItemMeta(meta);
        return stack;
    }
    
    /**
     * Placeholder for an empty cell. Its lore carries the table coordinates, not the slot
     * position.
     */
    private static ItemStack createEmptySocket(int x, int y) {
        ItemStack stack = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName("§7<empty socket>");
        meta.setLore(Lists.newArrayList("§8[x: " + x + "]", "§8[y: " + y + "]"));
        stack.setItemMeta(meta);
        return stack;
    } 
    
    public void onInventoryClickEvent(InventoryClickEvent event) {
        // Only container and hotbar slots are handled. Raw slots below 54 belong to the workbench,
        // and the rest to the player's own inventory.
        if (event.getSlotType() != InventoryType.SlotType.CONTAINER && event.getSlotType() != InventoryType.SlotType.QUICKBAR) return;
        // Every click in the workbench is cancelled, so the top inventory never changes through
        // normal item movement; all edits go through the zone followed by a rebuild.
        boolean work = event.getRawSlot() < 9*6;
        if (work) {
            event.setCancelled(true);
            // Border clicks navigate. In the top row, when the zone can move up, a corner click
            // with room to move sideways only switches to overview, and any other top-row click
            // moves up a row. The bottom row does the same downwards. Left and right column clicks
            // move one column. When that move is out of bounds, or the top or bottom row is
            // already at its limit, the click falls through and is handled as a click on the cell.
            if (isSideSlot(event.getSlot())) {
                boolean leftSide = event.getSlot() %9 == 0,
                        rightSide = leftSide ? false : event.getSlot() %9 == 8;
                if (event.getSlot() < 9) {
                    if (zone.pos.y > 0) {
                        if ((leftSide && zone.pos.x > 0) || (rightSide && zone.pos.x < SocketZone.MAX_ZONE_X))
                            switchToOverview();
                        else goUp();
                        refresh();
                        return;
                    }
                } else {
                    if (event.getSlot() >= 9*5) {
                        if (zone.pos.y < SocketZone.MAX_ZONE_Y) {
                            if ((leftSide && zone.pos.x > 0) || (rightSide && zone.pos.x < SocketZone.MAX_ZONE_X))
                                switchToOverview();
                            else goDown();
                            refresh();
                            return;
                        }
                    } else {
                        // leftSide and rightSide are never both true, so this moves at most once.
                        // For example, slot 18 with the zone at x 0 makes goLeft return false, and
                        // the click reaches the cell handling below.
                        if ((!leftSide || goLeft()) && (!rightSide || goRight())) {
                            refresh();
                            return;
                        }
                    }
                }
            }
            // The cell under the clicked slot, relative to the current zone position.
            SocketItem si = zone.getItem(event.getSlot());
            // Empty hand on an empty cell: a middle click puts a new Wire there, and any other
            // click just reopens the view.
            if ((getCursor() == null || getCursor().getType() == Material.AIR) && si == null) {
                if (event.getClick() == ClickType.MIDDLE) {
                    zone.setItem(event.getSlot(), new SocketItem.Wire());
                    rebuild();
                } refresh();
                return;
            }
            switch (event.getAction()) {
                
                case PICKUP_HALF:
                    break;
                // Pickup actions only report themselves to the clicker; the cell is not changed.
                case PICKUP_ALL:
                case PICKUP_SOME:
                case PICKUP_ONE:
                    if (event.getWhoClicked() instanceof CommandSender)
                        ((CommandSender) event.getWhoClicked()).sendMessage("§7[GET:§b" + event.getAction().toString() + "§7]");
                    break;
                case SWAP_WITH_CURSOR:
                    if (event.getWhoClicked() instanceof CommandSender)
                        ((CommandSender) event.getWhoClicked()).sendMessage("§7[§bSWAP§7]! rawslot:§f" + event.getRawSlot() + " §7slot:§f" + event.getSlot());
                    
                    // For an occupied cell, the cursor is merged into the item, and the result is
                    // stored only when merge returns non-null. For an empty cell, the cursor is
                    // stored as a snippet if parseSnipet accepts it, and one item is taken from
                    // the cursor stack: a stack of 3 becomes 2, while a single item clears the
                    // cursor.
                    if (si != null) {
                        SocketItem result = si.merge(event.getCursor());
                        if (result != null) {
                            zone.setItem(event.getSlot(), result);
                            rebuild(); }
                    } else if ((si = SnipetItem.parseSnipet(event.getCursor())) != null) {
                        zone.setItem(event.getSlot(), si);
                        rebuild();
                        if (event.getWhoClicked().getItemOnCursor().getAmount() == 1)
                            event.getWhoClicked().setItemOnCursor(null);
                        else
                            event.getWhoClicked().getItemOnCursor()
                                    .setAmount(event.getWhoClicked().getItemOnCursor().getAmount() - 1);
                        refresh();
                    } break;
                default:
                    if (event.getWhoClicked() instanceof CommandSender)
                        ((CommandSender) event.getWhoClicked()).sendMessage("§7[§b" + event.getAction().toString() + "§7]");
                    break;
            }
            refresh();
        }
        // Runs for clicks in either inventory. Collecting to the cursor is cancelled and the
        // cursor is cleared; a shift-click move is cancelled unless the cursor holds a script
        // item.
        if (event.getAction() == InventoryAction.COLLECT_TO_CURSOR) {
            setCursor(null); event.setCancelled(true); refresh();
        } else if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            ((Player) this.getPlayer()).sendMessage("§7[§bMOVE_TO_OTHER_INVENTORY§7]");
            if (!SnipetItem.isScriptItem(event.getCursor())) {
                event.setCancelled(true); refresh();
            }
        }
    }
    
    public static class Listener implements org.bukkit.event.Listener {

        /**
         * One SocketTable for each command block, keyed by the clicked Block and shared by every
         * player who opens it.
         */
        @Beta public static HashMap<Block, SocketTable> tables = new HashMap<>();
        
        @EventHandler
        public void onPlayerInteract(PlayerInteractEvent event) {
            if (BlockScriptAddon.getInstance().isEnabled()
                    && event.getAction() == Action.RIGHT_CLICK_BLOCK
                    && event.getClickedBlock().getType() == Material.COMMAND) {
                // Any right-click on a command block while the addon is enabled creates its table,
                // but only a sneaking player gets the view. That view comes from
                // getCentralSocketView and is filled by update before it is opened.
                if (!tables.containsKey(event.getClickedBlock()))
                    tables.put(event.getClickedBlock(), new SocketTable());
                if (event.getPlayer().isSneaking()) {
                    SocketView view = tables.get(event.getClickedBlock()).getCentralSocketView(event.getPlayer());
                    view.update();
                    event.getPlayer().openInventory(view);
                }
            }
        }

        @EventHandler
        public void onPlayerInvClick(InventoryClickEvent event) {
            // Only clicks in a SocketView are forwarded, and only while the addon is enabled;
            // other inventories are left alone.
            if (BlockScriptAddon.getInstance().isEnabled() && 
                    event.getView() instanceof SocketView) {
                ((SocketView) event.getView()).onInventoryClickEvent(event);
            }
        }
    }
}

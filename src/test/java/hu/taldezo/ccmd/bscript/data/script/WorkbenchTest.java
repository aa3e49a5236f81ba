/*
 * Tests the scripting workbench. A sneaking use on a placed command block opens a 54-slot
 * SocketView over a SocketTable. The view's x,y is the top-left of a 9 by 6 window onto the table.
 * Each click checked here is cancelled, and clicks place script items or pan the view instead.
 * SocketZone walks the cells of such a window, and edge clicks with room pan while corner clicks
 * switch to the overview.
 */
package hu.taldezo.ccmd.bscript.data.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hu.taldezo.ccmd.bscript.ServerTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class WorkbenchTest extends ServerTestBase {
    /**
     * Opens a view at table position x,y without the block step. update() fills the inventory
     * before it is shown.
     */
    private SocketView open(int x, int y) {
        SocketView view = new SocketView(server.steve, new SocketTable(), x, y);
        view.update();
        server.steve.openInventory(view);
        return view;
    }

    @Test
    public void scriptingWorkbench() {
        run("@place 5 64 5 COMMAND", "@use 5 64 5");
        // Without sneaking, the use opens nothing.
        assertNull(server.steve.view);
        run("@sneak on", "@use 5 64 5");
        SocketView view = (SocketView) server.steve.view;
        assertEquals("§6Scripting Workbench", view.getTopInventory().getTitle());
        assertEquals(54, view.getTopInventory().getSize());
        // Slot 29 is row 3, column 2 of the view opened at 36,15, where the entry point lies.
        assertEquals(Material.WOOL, view.getTopInventory().getItem(29).getType());
        assertEquals(SocketTable.EntryPoint.DISPLAY_NAME, view.getTopInventory().getItem(29).getItemMeta().getDisplayName());

        // A middle click is cancelled and leaves slot 10 unchanged.
        assertTrue(run("@click 10 MIDDLE PICKUP_ALL").contains("[server] click cancelled"));
        assertEquals(Material.BLAZE_ROD, view.getTopInventory().getItem(10).getType());

        server.steve.setItemOnCursor(new SnipetItem(Arrays.asList("say hi")).getBukkitItem());
        // A script on the cursor goes into the clicked slot, leaving the cursor empty.
        assertTrue(run("@click 11 LEFT SWAP_WITH_CURSOR").contains("[server] click cancelled"));
        assertNull(server.steve.getItemOnCursor());
        assertEquals(Arrays.asList("§7>§f say hi"), view.getTopInventory().getItem(11).getItemMeta().getLore());
        // Shift clicks and double clicks on raw slots past 53, the player's own inventory, are
        // cancelled too.
        assertTrue(run("@click 60 SHIFT_LEFT MOVE_TO_OTHER_INVENTORY").contains("[server] click cancelled"));
        assertTrue(run("@click 85 DOUBLE_CLICK COLLECT_TO_CURSOR").contains("[server] click cancelled"));

        // Middle edge slots pan by one cell. From 36,15, slot 4 (top) gives y 14, slot 18 (left)
        // gives x 35, slot 26 (right) brings x back to 36 and slot 49 (bottom) brings y back to
        // 15.
        assertTrue(run("@click 4 LEFT PICKUP_ALL").contains("[server] click cancelled"));
        assertEquals(14, view.getY());
        run("@click 18 LEFT PICKUP_ALL");
        assertEquals(35, view.getX());
        run("@click 26 LEFT PICKUP_ALL");
        run("@click 49 LEFT PICKUP_ALL");
        assertEquals(36, view.getX());
        assertEquals(15, view.getY());
    }

    @Test
    public void zoneCellsAndEntryPoint() {
        SocketTable table = new SocketTable();
        // The wires mark the first and last cells of the 9 by 6 zone at 36,15, since 44 = 36 + 8
        // and 20 = 15 + 5.
        table.setItem(36, 15, new SocketItem.Wire());
        table.setItem(44, 20, new SocketItem.Wire());
        SocketZone zone = table.getZoneAt(36, 15);
        List<SocketItem> cells = new ArrayList<SocketItem>();
        while (zone.hasNext())
            cells.add(zone.next());
        assertEquals(54, cells.size());
        assertTrue(cells.get(0) instanceof SocketItem.Wire);
        // Cells come row by row, so 3*9+2 is row 3, column 2, absolute 38,18, which is where the
        // new table's entry point sits.
        assertTrue(cells.get(3 * 9 + 2) instanceof SocketTable.EntryPoint);
        assertTrue(cells.get(53) instanceof SocketItem.Wire);

        // Setting the entry point to its own position keeps the entry point item there.
        table.setEntryPoint(table.getEntryPoint());
        assertTrue(table.getItem(table.getEntryPoint()) instanceof SocketTable.EntryPoint);
    }

    @Test
    public void cornersWithRoomSwitchToOverview() {
        SocketView view = open(36, 15);
        // At 36,15 there is room on every side, so each corner switches to the overview and the
        // view does not move.
        for (int corner : new int[] { 0, 8, 45, 53 }) {
            assertTrue(run("@click " + corner + " LEFT PICKUP_ALL").contains("SWITCH_TO_OVERVIEW"));
            assertEquals(36, view.getX());
            assertEquals(15, view.getY());
        }
    }

    @Test
    public void panningStopsAtTheTableEdges() {
        SocketView view = open(0, 0);
        // At 0,0 the left, top and top-left clicks neither pan nor switch.
        for (int slot : new int[] { 18, 4, 0 })
            assertFalse(run("@click " + slot + " LEFT PICKUP_ALL").contains("SWITCH_TO_OVERVIEW"));
        assertEquals(0, view.getX());
        assertEquals(0, view.getY());
        view = open(SocketZone.MAX_ZONE_X, SocketZone.MAX_ZONE_Y);
        // At the maximum zone position, the right, bottom and bottom-right clicks likewise stay
        // put.
        for (int slot : new int[] { 26, 49, 53 })
            assertFalse(run("@click " + slot + " LEFT PICKUP_ALL").contains("SWITCH_TO_OVERVIEW"));
        assertEquals(SocketZone.MAX_ZONE_X, view.getX());
        assertEquals(SocketZone.MAX_ZONE_Y, view.getY());
    }
}

package hu.taldezo.ccmd.bscript.data.script;

import java.awt.Point;
import java.util.Iterator;

/**
 * A 9x6 window into a SocketTable. pos is its origin in table cells, and slot coordinates are
 * added to it.
 */
public class SocketZone implements Iterator<SocketItem> {

    private SocketTable table;
    /**
     * Iterator position in the zone
     */
    private Point itePos = new Point(0, 0);
    /**
     * Position in the SocketTable
     */
    protected Point pos;
    
    /**
     * Inclusive upper bounds for the zone origin. Every setter rejects values outside 0..MAX and
     * then leaves pos unchanged.
     */
    public static final int MAX_ZONE_X = 72, MAX_ZONE_Y = 30;
    
    /**
    * Get the SocketTable which this Zone representing
    */
    public SocketTable getTable() { return table; }
    
    /**
     * Create a Zone from the SocketTable
     * 
     * @param table the target SocketTable
     * @param position the zone position in the table
     */
    public SocketZone(SocketTable table, Point position) {
        this.table = table;
        // An out-of-range start position makes construction fail.
        if (!setZonePosition(position)) throw new IndexOutOfBoundsException();
    }

    public Point getIteratorPosition() { return (Point) itePos.clone(); }
    public boolean setIteratorPosition(Point position) {
        // Accepts x from 0 to 8 and y from 0 to 6, both inclusive.
        if (position.x < 0 || position.x >= 9 || position.y < 0 || position.y > 6) return false;
        itePos = position; return true;
    }

    /**
     * A copy is returned, so callers cannot move the zone through it. setZonePosition, however,
     * keeps the caller's own Point.
     */
    public Point getZonePosition() { return (Point) pos.clone(); }
    public boolean setZonePosition(Point position) {
        if (position.x < 0 || position.x > MAX_ZONE_X || position.y < 0 || position.y > MAX_ZONE_Y) return false;
        pos = position;    return true;
    }
    public int getZoneX() { return pos.x; }
    public int getZoneY() { return pos.y; }

    public boolean setZoneX(int x) { if (x < 0 || x > MAX_ZONE_X) return false; pos.x = x; return true; }
    public boolean setZoneY(int y) { if (y < 0 || y > MAX_ZONE_Y) return false; pos.y = y; return true; }
    
    @Override
    public boolean hasNext() {
        if (itePos.y >= 6) return false;
        return true;
    }

    @Override
    public SocketItem next() {
        // Returns the table item at pos plus the iterator offset, then advances x until it
        // reaches 8, and then goes on from x 0 of the next row.
        if (!hasNext()) throw new IndexOutOfBoundsException();
        SocketItem item = table.getItem(pos.x + itePos.x, pos.y + itePos.y);
        if (itePos.x < 8) itePos.x++;
        else { itePos.x = 0; itePos.y++; }
        return item;
    }

    public final Point getViewLocation(Point tableLocation) {
        return getViewLocation(tableLocation.x, tableLocation.y);
    }

    public Point getViewLocation(int x, int y) {
        return new Point(x - pos.x, y - pos.y);
    }

    public final Point getTableLocation(Point viewLocation) {
        return getTableLocation(viewLocation.x, viewLocation.y);
    }

    /**
     * A view location of (3,2) with pos (10,4) gives table cell (13,6). getViewLocation is the
     * inverse.
     */
    public Point getTableLocation(int x, int y) {
        return new Point(pos.x + x, pos.y + y);
    }
    
    /**
     * The slot index is mapped through the view grid, so slot 21 reads table cell (pos.x+3,
     * pos.y+2).
     */
    public SocketItem getItem(int slot) {
        return table.getItem(getTableLocation(SocketView.getInventoryLocation(slot)));
    }
    public SocketItem getSocketItem(Point loc) {
        return table.getItem(getTableLocation(loc));
    }
    public void setItem(int slot, SocketItem  item) {
        table.setItem(getTableLocation(SocketView.getInventoryLocation(slot)), item);
    }
}

// Stand-in for Bukkit's Vector.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * No equals override here, so vectors compare by identity, unlike Bukkit's.
 */
public class Vector implements Cloneable {
    protected double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public BlockVector toBlockVector() { return new BlockVector(getBlockX(), getBlockY(), getBlockZ()); }
    public Location toLocation(World world) { return new Location(world, x, y, z); }

    @Override
    public Vector clone() { return new Vector(x, y, z); }
}

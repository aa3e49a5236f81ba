// Stand-in for Bukkit's BlockVector: a vector equal to another by block coordinates.
package org.bukkit.util;

public class BlockVector extends Vector {
    /**
     * Only ints here; Bukkit's BlockVector also takes doubles, keeping fractions.
     */
    public BlockVector(int x, int y, int z) { super(x, y, z); }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockVector && ((BlockVector) other).getBlockX() == getBlockX()
                && ((BlockVector) other).getBlockY() == getBlockY() && ((BlockVector) other).getBlockZ() == getBlockZ();
    }

    @Override
    public int hashCode() { return (getBlockX() * 31 + getBlockY()) * 31 + getBlockZ(); }

    @Override
    public BlockVector clone() { return new BlockVector(getBlockX(), getBlockY(), getBlockZ()); }
}

// Stand-in for the host plugin's SpecifiedChunkData: the data of one chunk, an entry a block,
// read from lines "x y z data".
package hu.satoru.ccmd.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.bukkit.Chunk;
import org.bukkit.util.BlockVector;

public abstract class SpecifiedChunkData<D> {
    protected HashMap<BlockVector, D> blocks = new HashMap<BlockVector, D>();
    protected String world;
    protected int X, Z;
    SpecifiedChunkDatabase<?> database;

    public SpecifiedChunkData(Chunk chunk) { this(chunk.getWorld().getName(), chunk.getX(), chunk.getZ()); }

    public SpecifiedChunkData(String world, int x, int z) {
        this.world = world;
        X = x;
        Z = z;
    }

    public int getChunkX() { return X; }
    public int getChunkZ() { return Z; }
    public int getBlockDataCount() { return blocks.size(); }

    public D getData(int x, int y, int z) { return blocks.get(new BlockVector(x, y, z)); }

    /** Removes a block's entry and saves the chunk; false when it had none. */
    public boolean removeData(int x, int y, int z) {
        if (blocks.remove(new BlockVector(x, y, z)) == null) return false;
        if (database != null) database.save(this);
        return true;
    }

    /** A block's entry from the data after its coordinates on a line of the chunk's file. */
    public abstract D parseData(String world, BlockVector coords, byte[] data);

    /** The chunk's file lines, one "x y z data" a block. */
    public abstract byte[] toOutputData();

    /** The data goes back to bytes in the reader's own charset, so parseData gets the bytes that toOutputData gave. */
    protected boolean load(Chunk chunk, InputStreamReader reader) {
        Charset charset = Charset.forName(reader.getEncoding());
        try (BufferedReader in = new BufferedReader(reader)) {
            for (String line; (line = in.readLine()) != null;) {
                String[] words = line.split(" ", 4);
                if (words.length < 4) continue;
                BlockVector coords = new BlockVector(Integer.parseInt(words[0]), Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                blocks.put(coords, parseData(world, coords, words[3].getBytes(charset)));
            }
            return true;
        } catch (IOException | NumberFormatException e) {
            return false;
        }
    }
}

/*
 * A single, lazily created factory that lets the chunk database make empty BlockLinesChunk objects
 * for a world and chunk coordinates, using the platform default charset.
 */
package hu.taldezo.ccmd.bscript.data;

import hu.satoru.ccmd.database.ChunkDataFactory;

import java.nio.charset.Charset;

class BlockLinesFactory extends ChunkDataFactory<BlockLinesChunk>
{
    private static BlockLinesFactory instance = null;
    public static BlockLinesFactory get()
    {
            return instance != null ? instance : (instance = new BlockLinesFactory());
    }
    private BlockLinesFactory() {
            super(BlockLinesChunk.class, Charset.defaultCharset());
    }
    @Override
	public BlockLinesChunk createNew(String world, int x, int z)
    {
            return new BlockLinesChunk(world, x, z);
    }
}

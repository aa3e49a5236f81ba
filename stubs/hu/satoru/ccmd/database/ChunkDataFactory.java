// Stand-in for the host plugin's ChunkDataFactory: makes a chunk's data object and names the
// charset of its files.
package hu.satoru.ccmd.database;

import java.nio.charset.Charset;

public abstract class ChunkDataFactory<T extends SpecifiedChunkData<?>> {
    private final Charset charset;

    public ChunkDataFactory(Class<T> type, Charset charset) { this.charset = charset; }

    public Charset getCharset() { return charset; }

    public abstract T createNew(String world, int x, int z);
}

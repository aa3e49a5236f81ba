/*
 * Stores block line data per chunk on top of SpecifiedChunkDatabase, always with the shared
 * BlockLinesFactory. The static builders pick one file per world in a folder or one database file,
 * and getBlockLines goes through the block's chunk.
 */
package hu.taldezo.ccmd.bscript.data;

import hu.satoru.ccmd.database.ChunkDatabase;
import hu.satoru.ccmd.database.SpecifiedChunkDatabase;

import java.io.File;

import org.bukkit.block.Block;

public class BlockLineDatabase extends SpecifiedChunkDatabase<BlockLinesChunk>
{
	public BlockLineDatabase(ChunkDatabase.ChunkNavigator structure, File path)
	{
		super(structure, path, BlockLinesFactory.get());
	}

	public static BlockLineDatabase newInFolder(File folder)
	{
		// Creates the folder and any missing parents first, so per-world files can be written
		// there.
		if (!folder.exists()) folder.mkdirs();
		return new BlockLineDatabase(ChunkDatabase.ChunkNavigator.OneFilePerWorld, folder);
	}
	public static BlockLineDatabase newInFile(File file)
	{
		return new BlockLineDatabase(ChunkDatabase.ChunkNavigator.OneDatabaseFile, file);
	}
	public BlockLines getBlockLines(Block b, boolean createNew)
	{
		BlockLinesChunk blc = getDataOfChunk(b.getChunk(), createNew);
		// A chunk with no entry, when createNew is false, gives null.
		return blc != null ? blc.getBlockLines(b, createNew) : null;
	}
}

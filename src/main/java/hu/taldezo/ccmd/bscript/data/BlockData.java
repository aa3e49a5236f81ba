/*
 * Base type for per-block data, where isScriptblock tells whether an instance is a
 * ScriptBlockData. The nested deprecated Factory passes type and charset to ChunkDataFactory.
 */
package hu.taldezo.ccmd.bscript.data;

import hu.taldezo.ccmd.bscript.data.script.ScriptBlockData;
import hu.satoru.ccmd.database.ChunkDataFactory;
import hu.satoru.ccmd.database.SpecifiedChunkData;

import java.nio.charset.Charset;

public abstract class BlockData
{
	public boolean isScriptblock()
	{
		return this instanceof ScriptBlockData;
	}

	@Deprecated
	public static class Factory extends ChunkDataFactory<SpecifiedChunkData<BlockData>>
	{
		public Factory(Class<SpecifiedChunkData<BlockData>> type, Charset charset)
		{
			super(type, charset);
		}

		/**
		 * Returns null for every world and chunk, so this factory never supplies chunk data.
		 */
		@Override
		public SpecifiedChunkData<BlockData> createNew(String world, int cX, int cZ)
		{
			return null;
		}
	}
}

/*
 * Abstract holder of a block's script lines, kept in the lines list inherited from
 * Script.ScriptThread, with subclasses saying where the lines are stored. Copying gives either a
 * stored RealBlockLines for a block, saved through the addon's database, or a detached
 * VirtualBlockLines.
 */
package hu.taldezo.ccmd.bscript.data;

import hu.taldezo.ccmd.bscript.BlockScriptAddon;
import hu.taldezo.ccmd.bscript.data.script.Script;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.Lists;

import org.bukkit.block.Block;

public abstract class BlockLines extends Script.ScriptThread
{
	protected BlockLines() {}

	public abstract int size();
	public abstract boolean isStoredInBlockMeta();
	public abstract boolean isStoredInOuterDatabase();
	public abstract boolean hasBlock();

	public RealBlockLines copyToBlock(Block b)
	{
		// Fetches or creates the chunk entry and the block's record, replaces its lines with a
		// copy of these, then saves the whole chunk.
		BlockLinesChunk chunk = BlockScriptAddon.getInstance().getDatabase().getDataOfChunk(b.getChunk(), true);
		RealBlockLines rbl = (RealBlockLines) chunk.getBlockLines(b, true);

		rbl.lines = Lists.newArrayList(this.lines);
		BlockScriptAddon.getInstance().getDatabase().save(chunk);
		return rbl;
	}

	@Override
	public String getName()
	{
		return "BlockLines";
	}
	public VirtualBlockLines copyData()
	{
		return new VirtualBlockLines(new ArrayList<String>(lines));
	}
	/**
	 * The save flag is not acted on here; RealBlockLines overrides this to save the chunk when it
	 * is true.
	 */
	public void setData(ArrayList<String> data, boolean save)
	{
		lines.clear();
		lines.addAll(data);
	}
	public void set(int i, String replace)
	{
		lines.set(i, replace);
	}
	public List<String> copyLines()
	{
		// The clone is a shallow copy, so editing the returned list leaves these lines unchanged.
		return (List<String>) this.lines.clone();
	}
}

/*
 * Script lines bound to one block, identified by world name and block coordinates, with a
 * reference to the BlockLinesChunk that owns it. Mutating methods change the inherited lines list
 * and by default save the owning chunk through the addon's database. The overloads with a save
 * flag let callers batch changes and save later. parse and toRawLine convert between a record and
 * the single raw text line a chunk stores for each block.
 */
package hu.taldezo.ccmd.bscript.data;

import hu.taldezo.ccmd.bscript.BlockScriptAddon;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.util.BlockVector;

public final class RealBlockLines extends BlockLines
{
	private BlockVector loc;
	private String world;
	private BlockLinesChunk chunk;

	public BlockVector getCoordinates()
	{
		// Returns a clone, so changing the result leaves the stored coordinates unchanged.
		return loc.clone();
	}
	public Block getBlock()
	{
		return loc.toLocation(Bukkit.getWorld(world)).getBlock();
	}
	protected RealBlockLines(Block b, BlockLinesChunk chunk)
	{
		loc = b.getLocation().toVector().toBlockVector();
		world = b.getWorld().getName();
		this.chunk = chunk;
	}
	protected RealBlockLines(String world, BlockVector vector, BlockLinesChunk chunk)
	{
		loc = vector;
		this.world = world;
		this.chunk = chunk;
	}
	public BlockLinesChunk getChunkData()
	{
		return chunk;
	}
	private boolean usesMetadata = false;
	public boolean usesMetadata()
	{
		return this.usesMetadata;
	}

	@Deprecated
	public void switchModeTo_Metadata()
	{
	}

	@Deprecated
	public void switchModeTo_Database()
	{
	}

	@Override
	public boolean isStoredInBlockMeta()
	{
		return false;
	}
	@Override
	public boolean isStoredInOuterDatabase()
	{
		return true;
	}
	@Override
	public int size()
	{
		return this.lines.size();
	}

	public boolean append(Collection<String> lines)
	{
		return append(lines, true);
	}

	public boolean append(Collection<String> lines, boolean save)
	{
		this.lines.addAll(lines);

		if (save)
		{
			saveChunkData();
		}
		return true;
	}

	@Override
	public boolean append(String line)
	{
		return append(line, true);
	}

	public boolean append(String line, boolean save)
	{
		this.lines.add(line);

		if (save)
		{
			saveChunkData();
		}
		return true;
	}

	@Override
	public boolean remove(int index)
	{
		// The chunk is saved only when the base removal reports success.
		if (super.remove(index))
		{
			saveChunkData();
			return true;
		}
		return false;
	}
	@Override
	public void insert(int index, String line)
	{
		super.insert(index, line);
		saveChunkData();
	}
	@Override
	public String edit(int index, String line)
	{
		String old = super.edit(index, line);
		saveChunkData();
		return old;
	}
	@Override
	public String getName()
	{
		return "Block["+this.loc.getBlockX()+","+this.loc.getBlockY()+","+this.loc.getBlockZ()+"]";
	}
	@Override
	public void setData(ArrayList<String> data, boolean save)
	{
		super.setData(data, save);
		if (save) saveChunkData();
	}
	/**
	 * @deprecated
	 */
	public void saveToChunkFile()
	{
	}
	protected void saveChunkData()
	{
		// Saves by world name and chunk coordinates rather than by chunk object, so the database
		// looks up which chunk to write.
		BlockScriptAddon.getInstance().getDatabase().save(world, this.chunk.getChunkX(), this.chunk.getChunkZ());
	}
	@Override
	public boolean hasBlock()
	{
		return true;
	}
	public static RealBlockLines parse(String world, BlockVector coords, String data, BlockLinesChunk chunk)
	{
		Bukkit.getConsoleSender().sendMessage("parseRealBlockLines(" + data + ")");
		RealBlockLines rbl = new RealBlockLines(world, coords, chunk);
		// Splits on the literal marker <\n>, with the backslash escaped for the regex, and drops
		// empty pieces, so "a<\n><\n>b" gives two lines.
		for (String str : data.split("<\\\\n>"))
		{
			if (!str.isEmpty()) rbl.lines.add(str);
		}
		for (String line : rbl.lines)
		{
			Bukkit.getConsoleSender().sendMessage("§bline: " + line);
		}

		return rbl;
	}
	public String toRawLine()
	{
		// Writes "x y z " and then each line followed by <\n>, then strips the last four-character
		// marker, so lines a and b at 1 64 -3 give "1 64 -3 a<\n>b"; with no lines the result ends
		// in a space.
		String raw = this.loc.getBlockX() + " " + this.loc.getBlockY() + " " + this.loc.getBlockZ() + " ";
		for (String line : this.lines)
		{
			raw = raw + line + "<\\n>";
		}
		if (raw.endsWith("<\\n>")) raw = raw.substring(0, raw.length() - 4);
		return raw;
	}
	@Override
	public void set(int i, String replace)
	{
		set(i, replace, true);
	}
	public void set(int i, String replace, boolean save)
	{
		super.set(i, replace);
		if (save) this.saveChunkData();
	}
	public void save()
	{
		this.saveChunkData();
	}
}

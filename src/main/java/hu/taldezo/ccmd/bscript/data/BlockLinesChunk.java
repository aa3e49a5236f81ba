/*
 * Holds the script lines of the programmed blocks in one chunk, keyed by block coordinates in the
 * inherited blocks map. getBlockLines finds a block by its integer coordinates and can create a
 * new record and save it at once. In storage each block is one text line: parseData decodes UTF-8
 * bytes and hands them to RealBlockLines.parse, and toOutputData writes the same form back.
 */
package hu.taldezo.ccmd.bscript.data;

import hu.taldezo.ccmd.bscript.BlockScriptAddon;
import hu.satoru.ccmd.CCKernel;
import hu.satoru.ccmd.database.SpecifiedChunkData;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.block.Block;
import org.bukkit.util.BlockVector;

public class BlockLinesChunk extends SpecifiedChunkData<RealBlockLines>
{
    BlockLinesChunk(Chunk chunk)
    {
            super(chunk);
        
    }
    BlockLinesChunk(String world, int x, int z)
    {
            super(world, x, z);
        
    }
    public int getProgrammedBlockCount()
    {
            return blocks.size();
        
    }
    public BlockLines getBlockLines(Block b, boolean createNew)
    {
        // Each key's block X, Y and Z are compared with the block's location, a linear scan over
        // the chunk's entries.
        if (blocks.size() > 0) {
            for (BlockVector coord : blocks.keySet())
            {
                if ((coord.getBlockX() == b.getLocation().getBlockX()) && (coord.getBlockY() == b.getLocation().getBlockY()) && (coord.getBlockZ() == b.getLocation().getBlockZ()))
                {
                    return blocks.get(coord);
                }
            }
        }
        if (createNew)
            {
                // The new record is registered under the block's vector and the chunk is saved at
                // once, so it persists even before it has any lines.
                RealBlockLines rbl = new RealBlockLines(b, this);
                this.blocks.put(b.getLocation().toVector().toBlockVector(), rbl);
                BlockScriptAddon.getInstance().getDatabase().save(this);
                return rbl;
            }
        else
            {
                return null;
            }
        
    }
    /**
     * @deprecated
     */
    public File getWorldFile()
    {
            return new File(CCKernel.getKernel().getDataFolder().getAbsolutePath() + "\\BlockCommands\\" + this.world + ".chunks");
        
    }
    /**
     * @deprecated
     */
    public String getChunkFileName()
    {
            return this.world + " " + this.X + " " + this.Z + ".chunk";
        
    }
    public static String getFileName(Chunk chunk)
    {
            // Builds "world x z.chunk" from chunk coordinates; world "w" at 2, -1 gives "w 2
            // -1.chunk".
            return chunk.getWorld().getName() + " " + chunk.getX() + " " + chunk.getZ() + ".chunk";
        
    }
    /**
     * An optional prefix ending in a colon, then three signed integers and the rest as the block's
     * text; for "1 64 -3 a" groups two to five are 1, 64, -3 and "a".
     */
    public static final Pattern BLOCK_LINES_DATA_REGEX = Pattern.compile("(.*:)? *(-?[\\d]+) +(-?[\\d]+) +(-?[\\d]+) +(.*)");
    @Override
	public RealBlockLines parseData(String world, BlockVector coords, byte[] data)
    {
            String text = new String(data, Charset.forName("UTF-8"));
            Bukkit.getConsoleSender().sendMessage("§bParse RealBlockLines from: §f" + text);
            return RealBlockLines.parse(world, coords, text, this);
        
    }
    @Override
	protected boolean load(Chunk chunk, InputStreamReader reader)
    {
            // Only after a successful base load does it log the count and each loaded coordinate
            // to the console.
            if (super.load(chunk, reader))
            {
                Bukkit.getConsoleSender().sendMessage("§bLoaded " + this.blocks.size() + " blockdata:");

                for (BlockVector p : this.blocks.keySet())
                {
                    Bukkit.getConsoleSender().sendMessage("§b  {" + p.getBlockX() + ":" + p.getBlockY() + ":" + p.getBlockZ() + "}");
                }
                return true;
            }
            return false;
    
    }
    /**
     * Writes one newline-terminated line per block, in map key order, and encodes it as UTF-8,
     * as parseData reads it. For example, a block at 1 64 -3 with lines "a" and "b" gives "1 64
     * -3 a<\n>b".
     */
    public byte[] toOutputData()
    {
        String data = new String();
        for (BlockVector key : this.blocks.keySet())
        {
            data = data + this.blocks.get(key).toRawLine() + "\n";
        }
        return data.getBytes(Charset.forName("UTF-8"));
    }
}

/*
 * Script lines tied to no block or storage. The constructor adopts the given list itself and
 * getLines returns that same list, so changes made through either one are shared.
 */
package hu.taldezo.ccmd.bscript.data;

import java.util.ArrayList;

public class VirtualBlockLines extends BlockLines
{
	public ArrayList<String> getLines()
	{
		return this.lines;
	}
	public VirtualBlockLines(ArrayList<String> lines)
	{
		this.lines = lines;
	}

	@Override
	public boolean isStoredInBlockMeta()
	{
		return false;
	}
	@Override
	public boolean isStoredInOuterDatabase()
	{
		return false;
	}
	@Override
	public int size()
	{
		return this.lines.size();
	}
	@Override
	public boolean hasBlock()
	{
		return false;
	}
	@Override
	public String getName()
	{
		return "BlockLines[virtual]";
	}
}

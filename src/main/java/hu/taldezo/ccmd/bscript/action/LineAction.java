/*
 * Holds the click-driven actions that edit the lines of a block: a player's next block click
 * reaches onInteractEvent, which looks up that block's lines, asking for new ones when createNew
 * is set. When needLines is set it ends with a message if the block has none, and otherwise hands
 * off to the subclass. A subclass returns true to end the action through complete, or false to
 * stay pending for another click; interblock uses this for its source, destination and
 * confirmation steps. Index arguments are one-based in Remove and inblock and zero-based in
 * Insert, Edit and Replace.
 */
package hu.taldezo.ccmd.bscript.action;

import hu.taldezo.ccmd.bscript.BlockScriptAddon;
import hu.taldezo.ccmd.bscript.data.BlockLines;
import hu.taldezo.ccmd.bscript.data.BlockLinesChunk;
import hu.taldezo.ccmd.bscript.data.RealBlockLines;
import hu.taldezo.ccmd.bscript.data.script.SnipetItem;
import hu.satoru.ccmd.CCShell;
import hu.satoru.ccmd.action.CCAction_Interact;
import hu.satoru.ccmd.player.PlayerID;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public abstract class	LineAction
	extends	CCAction_Interact
{

	//==============================================================================================================================
	//	Members

	//------------------------------------------------------------------------------------------------------------------------------
	//	Protected

	protected boolean	createNew;
	/**
	 * When true, clicking a block without lines ends the action with a message; interblock clears
	 * it after the source is picked so that empty destinations reach onInteract.
	 */
	protected boolean	needLines;

	//==============================================================================================================================
	//	Methods

	//------------------------------------------------------------------------------------------------------------------------------
	//	Public

	public boolean	isDataCreator()
	{
		return	createNew;
	}

	//------------------------------------------------------------------------------------------------------------------------------
	//	Protected

	protected LineAction( PlayerID id, boolean needBlock, boolean create )
	{

		super( id );

		needLines	=	needBlock;
		createNew	=	create;

	}

	//==============================================================================================================================
	//	Implementation

	//------------------------------------------------------------------------------------------------------------------------------
	//	Public

	//	Virtual: Abstract

	public abstract boolean	onInteract( PlayerInteractEvent event, BlockLines lines );

	//	Implementations

	public final void	onInteractEvent( PlayerInteractEvent event )
	{

		// A click that hits no block returns without complete, so the action stays pending for the
		// next click.
		if ( !event.hasBlock() )
			return;

		// With createNew the database is asked for new lines; otherwise lines is null for a block
		// that has none.
		BlockLines	lines	=	BlockScriptAddon.getInstance().getDatabase().getBlockLines( event.getClickedBlock(), createNew );
		if ( needLines )
		{
			// This is the only null guard, so a subclass that clears needLines must handle null
			// lines itself.
			if ( lines == null )
			{
				event.getPlayer().sendMessage( "§7There are no commands on this block." );
				complete();
				return;
			}
		}

		// The subclass decides whether the action is done; false leaves it waiting for another
		// click.
		if ( onInteract( event, lines ) )
			complete();

	}

	//------------------------------------------------------------------------------------------------------------------------------
	//	Protected

	protected void	complete()
	{

		// Ends the action through the shell's action manager.
		complete( CCShell.getShell().getActionManager() );

	}

	//==============================================================================================================================
	//	Add

	public static final class Add
		extends	LineAction
	{

		private String	line;

		public Add( PlayerID id, String line )
		{
			// Both needLines and createNew are set, so any lines that reach onInteract are
			// non-null and append needs no null check.
			super( id, true, true );

			this.line	=	line;
		}

		@Override
		public boolean	onInteract( PlayerInteractEvent event, BlockLines lines )
		{
			lines.append( line );

			event.getPlayer().sendMessage( "§2Line successfully added." );

			return	true;
		}

	}

	//==============================================================================================================================
	//	Remove

	public static final class Remove
		extends	LineAction
	{

		private int	index;

		//	Regular constructor
		public Remove( PlayerID id, int index )
		{
			super( id, true, false );

			this.index	=	index;
		}
		//	All = constructs with -1 index
		private Remove( PlayerID id )
		{
			super( id, true, false );

			this.index	=	-1;
		}

		//------------------------------------------------------------------------------------------------------------------------------
		//	Creates 'all'

		public static Remove	all( PlayerID id )
		{
			return	new	Remove( id );
		}

		//------------------------------------------------------------------------------------------------------------------------------
		//	Overriders

		@Override
		public boolean	onInteract( PlayerInteractEvent event, BlockLines bl )
		{
			// index is one-based, so on a block with 3 lines an index of 4 is reported as missing.
			if ( index > bl.size() )
			{
				event.getPlayer().sendMessage( "§7No §f#" + index + "§7 line." );
				return	true;
			}
			else if ( index == -1 || index == 1 && bl.size() == 1 )
			{
				// && binds tighter than ||, so this runs for -1 from all(), or for index 1 when
				// that is the only line, and drops the whole entry from the chunk rather than
				// keeping an empty one.
				clearBlock( event.getPlayer(), event.getClickedBlock(), true );
				return	true;
			}

			// Converts to zero-based: index 3 removes list element 2.
			if ( bl.remove( index - 1 ) )
				event.getPlayer().sendMessage( "§2Line §f#" + index + "§2 successfully removed." );
			else
				event.getPlayer().sendMessage( "§4Could not remove that §f#" + index + " §4line." );

			return	true;
		}

		//------------------------------------------------------------------------------------------------------------------------------
		//	Statics

		public static void	clearBlock( Player p, Block b, boolean report )
		{
			//	Get lines of the block
			BlockLines		bl	=	BlockScriptAddon.getInstance().getBlockLines( b );
			// report false lets callers pass a null player, because every message is behind
			// report.
			if ( bl != null )
			{
				//	Get data of the chunk of the block
				BlockLinesChunk	chunkData	=	BlockScriptAddon.getInstance().getDatabase().getDataOfChunk( b.getChunk(), false );
				// false is passed for the create flag, so a chunk without stored data gives null
				// instead of new data.
				if ( chunkData != null )
				{
					//	Remove the lines from data of the chunk
					if ( chunkData.removeData( b.getX(), b.getY(), b.getZ() ) )
					{
						if ( report )
							p.sendMessage( "§2Lines successfully removed." );
					}
					else if ( report )
					{
						// When removeData fails, the follow-up lookup tells a real failure, where
						// data is still there, from a block that had none.
						if ( chunkData.getData( b.getX(), b.getY(), b.getZ() ) != null )
							p.sendMessage( "§4Failed to remove the lines." );
						else
							p.sendMessage( "§7No lines found on this block." );
					}
				}
				else if ( report )
				{
					p.sendMessage( "§7No lines found on this block." );
				}
			}
			else if ( report )
			{
				p.sendMessage( "§7No lines found on that block." );
			}
		}

	}

	//==============================================================================================================================
	//	List

	public static final class List
		extends	LineAction
	{

		public List( PlayerID id )
		{
			super( id, true, false );
		}

		@Override
		public boolean	onInteract( PlayerInteractEvent event, BlockLines lines )
		{

			// Numbering starts at 1 to match the one-based indices the other actions take.
			int	num	=	1;
			if ( lines.size() > 0 )
			{
				Iterator<String>	i	=	lines.iterator();
				while ( i.hasNext() )
				{
					event.getPlayer().sendMessage( "§7LINE #" + ( num++ ) + ": §f" + i.next() );
				}
				return	true;
			}
			else
			{
				event.getPlayer().sendMessage( "§7Empty line socket." );
				return	true;
			}

		}

	}

	//==============================================================================================================================
	//	Insert

	public static final class Insert
		extends	LineAction
	{

		private int		index;
		private String	line;

		public Insert( PlayerID id, int index, String line )
		{
			// createNew is set only for index 0, so inserting at the front can start lines on a
			// bare block; any other index needs existing lines.
			super( id, true, index == 0 );

			this.index	=	index;
			this.line	=	line;
		}

		@Override
		public boolean	onInteract( PlayerInteractEvent event, BlockLines lines )
		{
			// index is zero-based and may equal size to append at the end: with 3 lines, 0 to 3
			// are accepted and the message shows 4 as the one-based maximum.
			if ( index > lines.size() )
			{
				event.getPlayer().sendMessage( "§7Line has not inserted." );
				event.getPlayer().sendMessage( "§7Maximum index is " + ( lines.size() + 1 ) + " for this block now." );
				return	true;
			}

			lines.insert( index, line );
			event.getPlayer().sendMessage( "§2Line successfully inserted as the §7#" + ( index + 1 ) + "§2 line." );

			return	true;
		}

	}

	//==============================================================================================================================
	//	Edit

	public static final class Edit
		extends	LineAction
	{

		private int		index;
		private String	line;

		public Edit( PlayerID id, int index, String newLine )
		{
			super( id, true, false );

			this.index	=	index;
			line		=	newLine;
		}

		@Override
		public boolean	onInteract( PlayerInteractEvent event, BlockLines bl )
		{
			event.getPlayer().sendMessage( "§7Index: §f" + index );
			// Zero-based: with 3 lines only 0 to 2 pass, and the message shows the index plus one.
			if ( index < 0 || index > bl.size() - 1 )
			{
				event.getPlayer().sendMessage( "§7No §f#" + ( index + 1 ) + "§7 line." );
				return	true;
			}
			bl.edit( index, line );

			event.getPlayer().sendMessage( "§2Line §f#" + ( index + 1 ) + "§2 successfully modified." );

			return	true;
		}

	}

	//==============================================================================================================================
	//	Move

	public static abstract class Move
		extends	LineAction
	{

		protected Move( PlayerID id, boolean createNew )
		{
			// Every move needs lines on the first block clicked; interblock clears needLines after
			// that click.
			super( id, true, createNew );

		}

		public abstract boolean	isInterblock();

		public static final class inblock
			extends	LineAction.Move
		{

			private int	indexFrom;
			private int	indexTo;
			private int	count;

			@Override
			public boolean	isInterblock(){	return	false;	}

			public inblock( PlayerID id, int indexFrom, int indexTo, int count )
			{
				super( id, false );

				this.indexFrom	=	indexFrom;
				this.indexTo	=	indexTo;

				this.count		=	count;
			}

			/**
			 * Moves count lines from line #indexFrom (one-based) so that they stand from line
			 * #indexTo on, keeping their order.
			 */
			@Override
			public boolean	onInteract( PlayerInteractEvent event, BlockLines lines )
			{
				// Checks the source range and the target range alike: with 5 lines and count 2,
				// indexTo 5 fails because 5 + 2 - 1 = 6, and #6 is reported.
				for ( int index : new int[] { indexFrom, indexTo } )
					if ( index < 1 || count < 1 || index + count - 1 > lines.size() )
					{
						event.getPlayer().sendMessage( "§7No §f#" + ( index < 1 || count < 1 ? index : index + count - 1 ) + "§7 line." );
						return	true;
					}

				// The rearranging is done on a copy, and setData writes the whole new list back at
				// once.
				ArrayList<String>	all		=	new	ArrayList<String>( lines.copyLines() );
				ArrayList<String>	moved	=	new	ArrayList<String>( all.subList( indexFrom - 1, indexFrom - 1 + count ) );
				all.subList( indexFrom - 1, indexFrom - 1 + count ).clear();
				// After removal the list has size - count entries, and the check above keeps
				// indexTo - 1 within that. Example: A B C D E with from 2, count 2 and to 4 gives
				// [A,D,E], then B C inserted at 3 give A D E B C.
				all.addAll( indexTo - 1, moved );
				lines.setData( all, true );

				event.getPlayer().sendMessage( "§2Line" + ( count > 1 ? "s" : "" ) + " successfully moved." );

				return	true;
			}

		}

		public static final class interblock
			extends	LineAction.Move
		{

			/**
			 * The source lines, set on the first click; while null, the next click picks the
			 * source.
			 */
			private BlockLines	fromLines	=	null;
			private Block		fromBlock	=	null;
			/**
			 * The destination block that already had lines and is waiting for a second click to
			 * confirm.
			 */
			private Block		already		=	null;

			/**
			 * When true the source keeps its lines after they are written elsewhere.
			 */
			private boolean	copy;

			@Override
			public boolean	isInterblock(){	return	true;	}

			public interblock( PlayerID id, boolean removeSource )
			{
				// createNew is false, so a destination without lines arrives as null, and that is
				// how an empty destination is recognized.
				super( id, false );

				copy	=	!removeSource;
			}

			@Override
			public boolean	onInteract( PlayerInteractEvent event, BlockLines lines )
			{
				//	It is not the first step. We know where we move the lines the destination.
				if ( fromLines != null )
				{
					//	No BlockLines instance found. Empty
					if ( lines == null )
					{
						//	If more steps we have, ex: the block has already lines
						if ( already != null )
							event.getPlayer().sendMessage( "§7Line move interrupted." );
						else
						{
							BlockLines	newLines	=	fromLines.copyToBlock( event.getClickedBlock() );
							removeSource( event.getClickedBlock() );
							// already is null on this branch, so success reads "moved.".
							event.getPlayer().sendMessage( newLines != null ? "§2The lines successfully " + ( this.already != null ? event.getAction() == Action.LEFT_CLICK_BLOCK ? "overwritten." : "appended." : "moved." ) : "§7Failed write the lines into the block." );
						}
						// Both an interrupted move and a finished one end the action here.
						return	true;
					}
					//	It is the second step and we need another confirm with the same block
					else if ( already == null )
					{
						// First click on a destination that has lines: the block is remembered and
						// false keeps the action waiting for the confirming click.
						event.getPlayer().sendMessage( "§7The block already has lines." );
						event.getPlayer().sendMessage( "§7Click it again with:" );
						event.getPlayer().sendMessage( "§f  left click§7 to overwrite" );
						event.getPlayer().sendMessage( "§f  right click§7 to append" );
						event.getPlayer().sendMessage( "§7Or click elsewhere to interrupt." );
						already	=	event.getClickedBlock();
						return	false;
					}
					//	We have a block we already clicked
					else
					{
						// Clicking any block other than the remembered one cancels the move.
						if ( !already.equals( event.getClickedBlock() ) )
						{
							event.getPlayer().sendMessage( "§7Line move interrupted." );
							return	true;
						}

						// Only block left and right clicks act; other actions break out and reach
						// the final return false, so the action stays pending.
						switch ( event.getAction() )
						{
							case	LEFT_CLICK_BLOCK:
								// Cancelling the event keeps this confirming click from having its
								// normal effect on the block.
								event.setCancelled( true );
								BlockLines	newLines	=	fromLines.copyToBlock( event.getClickedBlock() );
								if ( newLines != null )
								{
									removeSource( event.getClickedBlock() );
									event.getPlayer().sendMessage( "§2Lines successfully overwritten." );
									return	true;
								}
								else
								{
									event.getPlayer().sendMessage( "§7Failed to overwrite the lines." );
									// A failed copy returns false, so the player can click the
									// same block again to retry.
									return	false;
								}
							case	RIGHT_CLICK_BLOCK:
								event.setCancelled( true );
								// The database result is cast to RealBlockLines to use its
								// two-argument append and save.
								RealBlockLines bl	=	(RealBlockLines)BlockScriptAddon.getInstance().getDatabase().getBlockLines( event.getClickedBlock(), false );
								// The size is taken once, as the destination may be the source itself.
								for ( int i = 0, size = fromLines.size(); i < size; i++ )
									bl.append( fromLines.get( i ), false );
								// save is called once, after every source line has been appended.
								bl.save();
								removeSource( event.getClickedBlock() );
								event.getPlayer().sendMessage( "§2The lines successfully appended." );
								return	true;
							default:
								break;
						}
					}
				}
				//	Select the source block here
				else
				{
					if ( lines == null )
					{
						event.getPlayer().sendMessage( "§7No lines found on that block." );
						return	true;
					}

					// Remembers the source; clearing needLines lets the next click on a block
					// without lines reach onInteract with null lines.
					this.fromLines	=	lines;
					this.fromBlock	=	event.getClickedBlock();
					this.needLines	=	false;

					event.getPlayer().sendMessage( "§7Select destination block." );
				}

				// The source step and any unhandled click type keep the action pending.
				return	false;
			}

			/**
			 * Unless copying, the source block's lines go once they were written to another block.
			 */
			private void	removeSource( Block destination )
			{
				// Skipped when the destination is the source, so appending a block to itself never
				// wipes it; clearBlock gets a null player with report false and sends no message.
				if ( !copy && !fromBlock.equals( destination ) )
					LineAction.Remove.clearBlock( null, fromBlock, false );
			}

		}

	}

	//==============================================================================================================================
	//	Replace

	public static final class Replace
		extends	LineAction
	{

		private int		index;
		private String	what;
		private String	to;

		/**
		 * Built through parseReplaceAction, which turns the one-based index argument into this
		 * zero-based one.
		 */
		protected Replace( PlayerID id, int index, String what, String to )
		{
			super( id, true, false );

			this.index	=	index;
			this.what	=	what;
			this.to		=	to;
		}

		public static Replace	parseReplaceAction( PlayerID id, String[] args )
			throws	IllegalArgumentException
		{
			int	index;
			try
			{
				// The first argument is one-based; "1" gives index 0.
				index	=	Integer.parseInt( args[0] ) - 1;
			}
			catch ( NumberFormatException	nfe )
			{
				throw	new	IllegalArgumentException( "§7Invalid index: §c" + args[0], nfe );
			}

			// Exactly three arguments where the search text is unquoted or a single quoted token:
			// quotes are stripped from either text only when they wrap it.
			if ( args.length == 3 && ( !args[1].startsWith( "\"" ) || args[1].endsWith( "\"" ) ) )
				return	new	Replace(	id,
										index,

										//	What
										args[1].startsWith( "\"" ) && args[1].endsWith( "\"" ) ?
											args[1].substring( 1, args[1].length() - 1 ) :
											args[1],

										//	To
										args[2].startsWith( "\"" ) && args[2].endsWith( "\"" ) ?
											args[2].substring( 1, args[2].length() - 1 ) :
											args[2]
									);
			// The search text is a single unquoted word, and every later argument is joined with
			// spaces into the replacement. For 1 foo "bar baz", to builds as bar baz" and the
			// trailing quote is cut to give bar baz.
			if ( !args[1].startsWith( "\"" ) )
			{
				String	to	=	args[2].startsWith( "\"" ) ? args[2].substring( 1 ) : args[2];
				for ( int i = 3; i < args.length; i++ )
					to	+=	' ' + args[ i ];

				return	new	Replace(	id, index,

											//	What
											args[1],

											//	To
											args[2].startsWith( "\"" ) && args[ args.length - 1 ].endsWith( "\"" ) ?
												to.substring( 0, to.length() - 1 ) :
												to
										);
			}

			//	Should find the end of the 'replacable'
			int		i		=	1;
			// Quoted search text spread over several arguments is joined until one ends with a
			// quote. For 1 "a b" c, the loop stops at i = 2 with a b", the quote is cut to a b,
			// and c becomes the replacement.
			String	replaced	=	args[1].substring( 1 );
			while ( !args[ i ].endsWith( "\"" ) && ++i < args.length )
				replaced	+=	' ' + args[ i ];
			// The closing quote must not sit in the last argument, or nothing is left for the
			// replacement.
			if ( i >= args.length - 1 )
				throw	new	IllegalArgumentException( "§7No replacement given." );
			replaced	=	replaced.substring( 0, replaced.length() - 1 );

			//	Let's get the replacing
			String	replacement	=	args[ ++i ];
			while ( ++i < args.length )
				replacement	+=	' ' + args[ i ];

			// Quotes around the joined replacement are stripped only when they wrap the whole
			// text.
			return	new	Replace( id, index, replaced, replacement.matches( "\".*\"" ) ? replacement.substring( 1, replacement.length() - 1 ) : replacement );
		}

		@Override
		public boolean	onInteract( PlayerInteractEvent event, BlockLines lines )
		{

			// index is zero-based, and the message shows it as one-based.
			if ( index < 0 || index >= lines.size() )
			{
				event.getPlayer().sendMessage( "§7No §f#" + ( index + 1 ) + "§7 line." );
				return	true;
			}

			// String.replace swaps every occurrence of the text in what, taken literally, not as a
			// regular expression.
			lines.set( index, lines.get( index ).replace( what, to ) );

			event.getPlayer().sendMessage( "§2Line §f#" + ( index + 1 ) + "§2 successfully modified." );

			return	true;

		}

	}

	//==============================================================================================================================
	//	GetScript

	public static final class GetScript
		extends	LineAction
	{

		public GetScript( PlayerID id )
		{
			super( id, true, false );
		}

		@Override
		public boolean	onInteract( PlayerInteractEvent event, BlockLines lines )
		{
			//	Find an empty slot
			int	slot	=	event.getPlayer().getInventory().firstEmpty();
			if ( slot > -1 )
			{
				//	Create snipet
				SnipetItem	si	=	new	SnipetItem( lines.copyLines() );
				//	Move the held item into the free slot
				event.getPlayer().getInventory().setItem( slot, event.getPlayer().getItemInHand() );
				//	Set the snipet to the active slot
				event.getPlayer().setItemInHand( si.getBukkitItem() );
			}
			else
				event.getPlayer().sendMessage( "§7Your inventory is full." );

			// Returns true on both branches, so a full inventory also ends the action.
			return	true;
		}

	}

}

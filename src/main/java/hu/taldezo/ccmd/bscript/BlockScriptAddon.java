/*
 * Makes the add-on that stores command lines on blocks and runs them. The constructor opens the
 * line database in a BlockCmds folder under the kernel's data folder, turns on its chunk-load
 * listener, builds the executor and registers the socket listener. onEnable registers the command
 * and the click listener once, guarded by booted, while the executor is registered on each enable
 * and unregistered on each disable. Other code reaches the add-on through getInstance, then reads
 * or runs the lines of a block, or runs loose lines that belong to no block.
 */
package hu.taldezo.ccmd.bscript;

import com.google.common.collect.Lists;

import hu.taldezo.ccmd.bscript.data.BlockLineDatabase;
import hu.taldezo.ccmd.bscript.data.BlockLines;
import hu.taldezo.ccmd.bscript.data.VirtualBlockLines;
import hu.taldezo.ccmd.bscript.data.script.RunEnvironment;
import hu.taldezo.ccmd.bscript.data.script.SocketView;
import hu.taldezo.ccmd.bscript.execute.BlockCmdsExecutor;
import hu.satoru.ccmd.CCKernel;
import hu.satoru.ccmd.addon.CCACommand;
import hu.satoru.ccmd.addon.CCAddon;
import hu.satoru.ccmd.command.CCCArgs;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public final class BlockScriptAddon
	extends
	CCAddon
{

	//==============================================================================================================================
	//	Class implementation

	//------------------------------------------------------------------------------------------------------------------------------
	//	Members

	private static BlockScriptAddon	instance	=	null;

	/**
	 * Line storage for every block, created once in the constructor and shared with the executor
	 * and with every LineAction through getDatabase.
	 */
	private BlockLineDatabase	database;
	/**
	 * Serves the "cmd" command; it is registered and unregistered with each enable and disable.
	 */
	private BlockCmdsExecutor	exe;

	//------------------------------------------------------------------------------------------------------------------------------
	//	Methods

	public BlockLineDatabase	getDatabase()
	{
		return	database;
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor registers it.
	 */
	private SocketView.Listener	listener	=	new	SocketView.Listener();

	//------------------------------------------------------------------------------------------------------------------------------
	//	Construction

	public BlockScriptAddon()
	{
		// Set first, so getInstance returns this object while the rest of construction runs; a
		// later construction would replace it.
		instance	=	this;

		// Data lives in a BlockCmds folder inside the kernel's data folder.
		database	=	BlockLineDatabase.newInFolder( new File( CCKernel.getKernel().getDataFolder(), "BlockCmds" ) );
		database.registerAutoChunkLoadListener();
		exe	=	new	BlockCmdsExecutor( this );

		// Registered at construction rather than in onEnable, so this listener stays registered
		// while the add-on is disabled.
		Bukkit.getPluginManager().registerEvents( listener, getPlugin() );
	}

	//==============================================================================================================================
	//	Abstract implementation

	public String		getName(){	return	"BlockScripter";	}
	public String		getVersion(){	return	"0.9";	}

	public boolean	isEnabled(){	return	enabled;	}

	/**
	 * Stays false until onEnable; PlayerListener reads it through isEnabled to ignore clicks while
	 * disabled.
	 */
	private boolean	enabled	=	false;
	/**
	 * Marks that the command and click listener are registered, so enabling again after a disable
	 * does not register them a second time.
	 */
	private boolean	booted	=	false;

	//------------------------------------------------------------------------------------------------------------------------------
	//	Enable / Disable

	@Override
	public void	onEnable()
	{
		// A repeated onEnable while enabled returns here and so never registers the executor
		// twice.
		if ( enabled )
			return;
		if ( !booted )
		{
			//	Register commands.
			CCACommand	cmd	=	new	CCACommand( "cmd", exe );
			//	Register listeners.
			Bukkit.getPluginManager().registerEvents( new	PlayerListener(), getPlugin() );

			cmd.register();

			booted	=	true;
		}

		exe.register();

		enabled	=	true;
	}
	@Override
	public void	onDisable()
	{
		// Runs without checking enabled; the click listener stays registered but stops acting
		// because isEnabled now returns false.
		exe.unregister();

		enabled	=	false;
	}

	//==============================================================================================================================
	//	Interfaces for usage

	public BlockLines getBlockLines( Block b )
	{
		// Passes false for the create flag that LineAction passes as createNew, so a lookup here
		// never asks for new lines; callers null-check the result.
		return	database.getBlockLines( b, false );
	}
	public BlockLines getBlockLines( Location loc )
	{
		return	database.getBlockLines( loc.getBlock(), false );
	}

	public void	runBlock( Block b, CommandSender sender )
	{
		runBlock( b.getLocation(), sender );
	}
	public void	runBlock( Location loc, CommandSender sender )
	{
		BlockLines	bls = getBlockLines( loc );

		// A block without lines runs nothing and reports nothing.
		if ( bls != null )
			bls.run( new RunEnvironment( sender ) );
	}

	public void	runBlockLines( String[] lines, CommandSender sender )
	{
		// The lines are wrapped in VirtualBlockLines, which belongs to no block, and run with the
		// sender as environment.
		new	VirtualBlockLines( Lists.newArrayList( lines ) ).run( new RunEnvironment( sender ) );
	}

	public boolean	onCleverCommand_test( CCCArgs args )
	{
		return	exe.onCleverCommand_test( args );
	}

	//------------------------------------------------------------------------------------------------------------------------------
	//	Statics

	public static BlockScriptAddon	getInstance()
	{
		return	instance;
	}

}

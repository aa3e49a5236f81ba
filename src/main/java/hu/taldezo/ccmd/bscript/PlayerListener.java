/*
 * Runs a block's stored lines when a player right-clicks it while the add-on is enabled, with that
 * player as the run environment. The click is passed over when the player has a pending interact
 * action, so a line-editing LineAction gets the click instead of the script running.
 */
package hu.taldezo.ccmd.bscript;

import hu.taldezo.ccmd.bscript.data.BlockLines;
import hu.taldezo.ccmd.bscript.data.script.RunEnvironment;
import hu.satoru.ccmd.action.CCAction;
import hu.satoru.ccmd.action.CCAction_Interact;
import hu.satoru.ccmd.player.PlayerID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class	PlayerListener
	implements	Listener
{

	/**
	 * ignoreCancelled keeps cancelled clicks from running lines, including the clicks that
	 * interblock cancels itself.
	 */
	@EventHandler( priority = EventPriority.LOW, ignoreCancelled = true )
	public void	onPlayerClicks( PlayerInteractEvent event )
	{
		if ( BlockScriptAddon.getInstance().isEnabled() && event.getAction() == Action.RIGHT_CLICK_BLOCK )
		{
			BlockLines	lines	=	BlockScriptAddon.getInstance().getBlockLines( event.getClickedBlock() );

			if ( lines != null )
			{
				// A pending CCAction_Interact means the player is in the middle of editing lines,
				// so the script is left alone for this click.
				CCAction	action	=	BlockScriptAddon.getInstance().getCore().getActionManager().getActionOfPlayer( PlayerID.get( event.getPlayer() ) );
				if ( action != null )
					if ( action instanceof CCAction_Interact )
						return;

				lines.run( new RunEnvironment( event.getPlayer() ) );
			}
		}
	}

}

// Stand-in for the host plugin's CCAction_Interact: an action applied by a click on a block.
package hu.satoru.ccmd.action;

import hu.satoru.ccmd.player.PlayerID;

import org.bukkit.event.player.PlayerInteractEvent;

public abstract class CCAction_Interact extends CCAction {
    protected CCAction_Interact(PlayerID id) { super(id); }

    public abstract void onInteractEvent(PlayerInteractEvent event);
}

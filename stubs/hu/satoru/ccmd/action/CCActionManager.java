// Stand-in for the host plugin's action manager: one pending action a player; a click on a block
// goes to the player's pending CCAction_Interact.
package hu.satoru.ccmd.action;

import hu.satoru.ccmd.player.PlayerID;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;

public class CCActionManager implements Listener {
    private final Map<PlayerID, CCAction> actions = new HashMap<PlayerID, CCAction>();

    public void setAction(PlayerID id, CCAction action) { actions.put(id, action); }

    public CCAction getActionOfPlayer(PlayerID id) { return actions.get(id); }

    void remove(CCAction action) {
        if (actions.get(action.getIdentifier()) == action)
            actions.remove(action.getIdentifier());
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        CCAction action = actions.get(PlayerID.get(event.getPlayer()));
        if (event.hasBlock() && action instanceof CCAction_Interact)
            ((CCAction_Interact) action).onInteractEvent(event);
    }
}

// Stand-in for the host plugin's CCAction: something a player armed and has still to do.
package hu.satoru.ccmd.action;

import hu.satoru.ccmd.player.PlayerID;

public abstract class CCAction {
    private final PlayerID id;

    protected CCAction(PlayerID id) { this.id = id; }

    public PlayerID getIdentifier() { return id; }

    /** The action is done: the manager forgets it, if it is still the player's. */
    protected void complete(CCActionManager manager) {
        manager.remove(this);
    }
}

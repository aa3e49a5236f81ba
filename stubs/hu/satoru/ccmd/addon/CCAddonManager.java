// Stand-in for the host plugin's add-on list.
package hu.satoru.ccmd.addon;

import java.util.ArrayList;
import java.util.List;

public class CCAddonManager {
    private final List<CCAddon> addons = new ArrayList<CCAddon>();

    public void add(CCAddon addon) { addons.add(addon); }

    public List<CCAddon> getAll() { return addons; }

    public CCAddon getByClass(Class<? extends CCAddon> type) {
        for (CCAddon addon : addons)
            if (type.isInstance(addon)) return addon;
        return null;
    }
}

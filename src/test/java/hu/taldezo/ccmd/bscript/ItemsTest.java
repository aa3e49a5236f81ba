/*
 * Tests the item side of block scripts. A block's lines are copied onto a paper script item, a
 * script block item is handed out, and SnipetItem lore is written, parsed back, merged and split.
 */
package hu.taldezo.ccmd.bscript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hu.taldezo.ccmd.bscript.data.script.SnipetItem;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class ItemsTest extends ServerTestBase {
    @Test
    public void scriptItemOfABlock() {
        setLines(1, 64, 1, "say hi", "echo two");
        // The command block is handed out before the script, and the checks below expect the
        // script in hand and the command block in slot 1.
        run("/cmd getcmdblock");
        assertTrue(run("/cmd getscript").contains("§3Click a block to get its lines as script."));
        run("@punch 1 64 1");
        ItemStack script = server.steve.getItemInHand();
        assertEquals(Material.PAPER, script.getType());
        assertEquals("§rScript", script.getItemMeta().getDisplayName());
        // Each lore line is a grey ">", a white colour code, a space and then the script line.
        assertEquals(asList("§7>§f say hi", "§7>§f echo two"), script.getItemMeta().getLore());
        assertEquals(Material.COMMAND, server.steve.inventory.getItem(1).getType());

        // Filling all 36 player slots with sticks leaves no room, so the punch must report a full
        // inventory instead of giving a script.
        for (int slot = 0; slot < 36; slot++)
            server.steve.inventory.setItem(slot, new ItemStack(Material.STICK));
        assertTrue(run("/cmd getscript", "@punch 1 64 1").contains("Your inventory is full."));
    }

    @Test
    public void scriptBlockItem() {
        assertTrue(run("/cmd getcmdblock").contains("§7You got a script block."));
        ItemStack item = server.steve.inventory.getItem(0);
        assertEquals(Material.COMMAND, item.getType());
        assertEquals("§r§6Scriptblock", item.getItemMeta().getDisplayName());
        assertTrue(run("cmd getcmdblock").contains("[console] §7Only players can get scriptblocks."));
    }

    @Test
    public void snippetLoreRoundTrip() {
        SnipetItem item = new SnipetItem(asList("say hi", "  /cmd list"));
        // Leading spaces are dropped when lore is parsed back, so "  /cmd list" returns as "/cmd
        // list".
        assertEquals(asList("say hi", "/cmd list"), SnipetItem.parseSnipet(item.getBukkitItem()).getLines());
        item.setLines(new String[] { "echo a" });
        assertEquals(asList("echo a"), SnipetItem.parseSnipet(item.getBukkitItem()).getLines());
        // A non-paper item and a paper with no script lore both parse to null.
        assertEquals(null, SnipetItem.parseSnipet(new ItemStack(Material.STICK)));
        assertEquals(null, SnipetItem.parseSnipet(new ItemStack(Material.PAPER)));

        SnipetItem a = new SnipetItem(asList("a")), bc = new SnipetItem(asList("b", "c"));
        assertEquals(asList("a", "b", "c"), SnipetItem.parseSnipet(SnipetItem.getMergedItem(a, bc)).getLines());
        SnipetItem merged = SnipetItem.getMergedScript(a, bc);
        assertEquals(asList("a", "b", "c"), merged.getLines());
        // getSpecialHalves changes the script itself: with three lines, the script keeps the first
        // two afterwards, and the halves split them 2 and 1.
        ItemStack[] halves = merged.getSpecialHalves();
        assertEquals(asList("a", "b"), merged.getLines());
        assertEquals(asList("§7>§f a", "§7>§f b"), halves[0].getItemMeta().getLore());
        assertEquals(asList("§7>§f c"), halves[1].getItemMeta().getLore());
    }
}

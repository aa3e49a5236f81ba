/*
 * Represents a script snippet as a paper item whose lore holds one script line per entry, each
 * written with the "§7>§f " prefix. setLines keeps the lines list and the item's lore in step, and
 * parseSnipet reads lore back into lines through SCRIPT_LINE_PATTERN, so any prefix written here
 * must still match that pattern. Merging builds a new item from two snippets' lines,
 * getSpecialHalves splits the last line off into its own item, and getDisplayItem renders a
 * restyled copy for the side view.
 */
package hu.taldezo.ccmd.bscript.data.script;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import hu.satoru.ccmd.commands.CCC_Identify;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.Warning;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SnipetItem implements SocketItem {
    /**
     * Backing item; setLines and getSpecialHalves change its meta in place, while getBukkitItem
     * and getDisplayItem hand out clones.
     */
    private ItemStack item;
    private ArrayList<String> lines = new ArrayList();

    @Override
    public ItemStack getBukkitItem() {
        // Works on a clone so that renaming to "§rScript" leaves the stored item's name as it was.
        ItemStack is = item.clone();
        ItemMeta meta = is.getItemMeta();
        meta.setDisplayName("§rScript");
        is.setItemMeta(meta);
        return is;
    }

    /**
     * Keeps the given item as is and takes only its lines from parseSnipet; if parsing returns
     * null, the line list stays empty.
     */
    private SnipetItem(ItemStack item) {
        this.item = item;
        SnipetItem parsed = parseSnipet(item);
        if (parsed != null) {
            this.lines = parsed.lines; }
    }

    public SnipetItem(Iterable<String> lines) {
        this.item = new ItemStack(Material.PAPER);
        ItemMeta meta = this.item.getItemMeta();
        meta.setDisplayName("§7Code");
        this.item.setItemMeta(meta);

        this.setLines(lines);
    }

    @Warning(reason="Set lines by setLines() methods and not directly.")
    public ArrayList<String> getLines() {
        // Returns a shallow copy, so edits to the result never reach the item's lore; changes must
        // go through setLines.
        return (ArrayList<String>) this.lines.clone();
    }

    public void setLines(String[] lines) {
        this.lines  = Lists.newArrayList( lines );
        ItemMeta meta = this.item.getItemMeta();

        // Lore is rebuilt from scratch, so old lines are dropped; for example "a = 1" becomes
        // "§7>§f a = 1", which SCRIPT_LINE_PATTERN parses back to "a = 1".
        ArrayList<String> lore = new ArrayList();
        for (String line : lines) {
            lore.add("§7>§f " +line); }
        meta.setLore(lore);
        this.item.setItemMeta(meta);
    }

    public void setLines(Iterable<String> lines) {
        this.lines  = Lists.newArrayList(lines);
        ItemMeta meta = this.item.getItemMeta();

        // Same lore rebuild as the array overload.
        ArrayList<String> lore = new ArrayList();
        for (String line : lines) {
            lore.add("§7>§f " + line); }
        meta.setLore(lore);
        this.item.setItemMeta(meta);
    }

    public static boolean isScriptType(Material type) {
        return CCC_Identify.isPaperKind(type);
    }

    /**
     * The merged item's lore is parsed again by the private constructor, so a line that no longer
     * matches SCRIPT_LINE_PATTERN, such as an empty one, is lost.
     */
    public static SnipetItem getMergedScript(SnipetItem si1, SnipetItem si2) {
        return new SnipetItem(SnipetItem.getMergedItem(si1, si2));
    }

    public static ItemStack getMergedItem(SnipetItem si1, SnipetItem si2) {
        ItemStack is = new ItemStack(Material.PAPER);
        ItemMeta meta = is.getItemMeta();

        // si1's lines come first and si2's follow, each with the "§7>§f " prefix that parseSnipet
        // reads.
        ArrayList<String> lines = new ArrayList();
        for (String line : Iterables.concat(si1.getLines(), si2.getLines())) {
            lines.add("§7>§f " + line); }

        meta.setDisplayName("§rScript");
        meta.setLore(lines);
        is.setItemMeta(meta);
        return is;
    }

    @Deprecated
    public static boolean isScriptItem(ItemStack is) {
        // Always false, so mergeable also returns false for every item.
        return false;
    }

    @Override
    @Deprecated
    public boolean mergeable(ItemStack item) {
        return isScriptItem(item);
    }

    @Override
    @Deprecated
    public SocketItem merge(ItemStack item) {
        return null;
    }

    @Override
    public ItemStack[] getSpecialHalves() {
        ItemMeta meta = item.getItemMeta();
        // Splits only when there are at least three lore lines; with three, this item keeps two
        // and the new item gets the third.
        if(meta.getLore() == null || meta.getLore().size() <= 2) {
            return null; }

        List<String> lore = meta.getLore();
        String line = lore.get(lore.size() -1);
        String name = meta.getDisplayName();

        // Removes the last entry from both lore and lines to keep them in step; the first returned
        // half is this stored item itself, not a copy.
        lore.remove(lore.size() -1);
        meta.setLore(lore);
        item.setItemMeta(meta);
        this.lines.remove(this.lines.size() -1);

        ItemStack newItem = new ItemStack(item.getType());
        meta = newItem.getItemMeta();
        meta.setDisplayName(name + "_line");
        // The split-off line keeps its "§7>§f " prefix, so parseSnipet can still read it.
        meta.setLore( Lists.newArrayList( new String[] {line} ) );
        newItem.setItemMeta(meta);
        return new ItemStack[] {item, newItem};
    }

    @Override
    public ItemStack getDisplayItem(boolean side) {
        ItemStack is = item.clone();
        // Unsiding
        if(!side) {
            return is; }

        ItemMeta meta = is.getItemMeta();
        meta.setDisplayName("§8Code");

        List<String> lore = meta.getLore();
        for (int i = 0; i < lore.size(); i++) {
            // Strips all formatting codes, then recolours the first ">": "§7>§f say hi" becomes
            // "§7§8>§7 say hi".
            lore.set(i, "§7" + lore.get(i).replaceAll("§[0-9a-fk-or]", "").replaceFirst(">", "§8>§7")); }

        meta.setLore(lore);
        is.setItemMeta(meta);
        // The side view is shown as an empty map rather than the stored item's type.
        is.setType(Material.EMPTY_MAP);
        return is;
    }

    @Override
    public String getDisplayName() {
        return "§7Code";
    }

    @Override
    public boolean canPickUp(HumanEntity human) {
        return true;
    }

    public static SnipetItem parseSnipet(ItemStack item) {
        // Returns null for types that isScriptType refuses and for items without lore.
        if( !SnipetItem.isScriptType(item.getType()) ) {
            return null; }

        ItemMeta meta = item.getItemMeta();
        if(meta.getLore() == null || meta.getLore().size() <= 0) {
            return null; }

        ArrayList<String> lines = new ArrayList();
        // Lore lines that don't match are skipped rather than kept as blanks; the result wraps a
        // new PAPER item named "§7Code", not the item passed in.
        for (String line : meta.getLore().toArray(new String[0])) {

            Matcher m;
            if((m = SCRIPT_LINE_PATTERN.matcher(line)).matches()) {
                lines.add(m.group(1).trim()); }
        }
        return new SnipetItem(lines);
    }
    /**
     * Accepts any formatting codes, a ">", more codes and spaces, then captures from the first
     * non-space character; a line with nothing after ">" does not match.
     */
    public static Pattern SCRIPT_LINE_PATTERN = Pattern.compile("(?:§[0-9a-fk-or])*>(?:§[0-9a-fk-or])* *([^ ].*)");
}

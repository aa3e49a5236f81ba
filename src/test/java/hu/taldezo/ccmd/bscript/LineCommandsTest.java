/*
 * Drives each block-line subcommand through the console as the player and checks both the chat
 * replies and the stored lines. Most commands take two steps: the command arms an action, then
 * "@punch x y z" carries it out on that block, so each run call passes both. Line indexes in
 * commands start at 1. setLines seeds a block directly so a test starts from a known list.
 */
package hu.taldezo.ccmd.bscript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LineCommandsTest extends ServerTestBase {
    @Test
    public void helpAndUnknownSubcommand() {
        assertTrue(run("/cmd").contains("§8=== §fBlockScripts §8==="));
        assertTrue(run("/cmd foo").contains("No BlockLine command found."));
    }

    @Test
    public void addLine() {
        // Arming the add only prompts, and nothing is stored until the punch.
        assertTrue(run("/cmd add say hi").contains("[Steve] §3Punch a block to add the new line."));
        assertTrue(run("@punch 1 64 1").contains("§2Line successfully added."));
        // /cc addbline does what /cmd add does, and new lines go to the end.
        run("/cc addbline echo two", "@punch 1 64 1");
        assertEquals(asList("say hi", "echo two"), lines(1, 64, 1));
        assertTrue(run("cmd add say hi").contains("[console] §7You can use this command only ingame."));
        assertTrue(run("/cmd add").contains("Write the line too!"));
    }

    @Test
    public void insertLine() {
        // Index 1 is accepted on an empty block, as it is one past the last of zero lines.
        assertTrue(run("/cmd insert 1 echo first", "@punch 1 64 1").contains("§2Line successfully inserted as the §7#1§2 line."));
        run("/cc insertline 1 echo zero", "@punch 1 64 1");
        assertEquals(asList("echo zero", "echo first"), lines(1, 64, 1));
        // Index 0 and non-numbers are refused before any punch is asked for, so no @punch follows.
        assertTrue(run("/cmd insert 0 x").contains("Index must must greater than 0."));
        assertTrue(run("/cmd insert x y").contains("§7Value §fx§7 is not a valid index."));
        // With two lines the largest insert index is 3, one past the end. Index 4 is refused after
        // the punch and the count stays at two.
        assertTrue(run("/cmd insert 4 x", "@punch 1 64 1").contains("Maximum index is 3 for this block now."));
        assertEquals(2, lines(1, 64, 1).size());
    }

    @Test
    public void editLine() {
        setLines(1, 64, 1, "echo one", "echo 2");
        assertTrue(run("/cmd edit 2 echo two", "@punch 1 64 1").contains("§2Line §f#2§2 successfully modified."));
        assertEquals(asList("echo one", "echo two"), lines(1, 64, 1));
        assertTrue(run("/cmd edit 0 x").contains("Index must be greater than 0."));
        // Index 9 is checked against the block's lines only after the punch, once the block is
        // known.
        assertTrue(run("/cmd edit 9 x", "@punch 1 64 1").contains("No §f#9§7 line."));
    }

    @Test
    public void deleteLines() {
        setLines(1, 64, 1, "a", "b", "c");
        assertTrue(run("/cmd del 2", "@punch 1 64 1").contains("§2Line §f#2§2 successfully removed."));
        assertEquals(asList("a", "c"), lines(1, 64, 1));
        // An out-of-range delete leaves the lines as they were.
        assertTrue(run("/cmd del 5", "@punch 1 64 1").contains("No §f#5§7 line."));
        // With no index every line is removed, the block then reads as null, and a second clear is
        // refused.
        assertTrue(run("/cmd del", "@punch 1 64 1").contains("§2Lines successfully removed."));
        assertNull(lines(1, 64, 1));
        assertTrue(run("/cmd del", "@punch 1 64 1").contains("There are no commands on this block."));

        setLines(1, 64, 1, "a", "b");
        // /cc removeline without an index clears the block like "/cmd del".
        assertTrue(run("/cc removeline", "@punch 1 64 1").contains("§2Lines successfully removed."));
        assertNull(lines(1, 64, 1));
    }

    @Test
    public void listLines() {
        setLines(1, 64, 1, "say hi", "echo two");
        // Each line is sent as its own chat message, numbered from 1.
        assertTrue(run("/cmd list", "@punch 1 64 1").contains("[Steve] §7LINE #1: §fsay hi\n[Steve] §7LINE #2: §fecho two\n"));
        assertTrue(run("/cc listlines", "@punch 1 64 1").contains("LINE #2: §fecho two"));
    }

    @Test
    public void moveLinesToAnotherBlock() {
        setLines(1, 64, 1, "a", "b");
        // Moving across blocks takes three steps: the command, a punch on the source, then a punch
        // on the destination.
        assertTrue(run("/cmd move").contains("Click a block to move its lines."));
        assertTrue(run("@punch 1 64 1").contains("Select destination block."));
        assertTrue(run("@punch 2 64 2").contains("The lines successfully moved."));
        assertNull(lines(1, 64, 1));
        assertEquals(asList("a", "b"), lines(2, 64, 2));

        setLines(1, 64, 1, "c");
        // A destination that already has lines makes the move wait for a choice.
        assertTrue(run("/cmd move", "@punch 1 64 1", "@punch 2 64 2").contains("The block already has lines."));
        // Using the destination appends: "a","b" plus "c" give "a","b","c", and the source is
        // emptied.
        assertTrue(run("@use 2 64 2").contains("The lines successfully appended."));
        assertEquals(asList("a", "b", "c"), lines(2, 64, 2));
        assertNull(lines(1, 64, 1));

        setLines(1, 64, 1, "d");
        // A second punch on the same destination overwrites its lines instead.
        assertTrue(run("/cmd move", "@punch 1 64 1", "@punch 2 64 2", "@punch 2 64 2").contains("Lines successfully overwritten."));
        assertEquals(asList("d"), lines(2, 64, 2));
        assertNull(lines(1, 64, 1));

        setLines(1, 64, 1, "e");
        // Punching a third block interrupts the move, and the source keeps its line.
        assertTrue(run("/cmd move", "@punch 1 64 1", "@punch 2 64 2", "@punch 3 64 3").contains("Line move interrupted."));
        assertEquals(asList("e"), lines(1, 64, 1));
    }

    @Test
    public void appendingLinesToTheirOwnBlockEnds() {
        setLines(1, 64, 1, "a", "b");
        // Source and destination are the same block, so appending doubles its lines.
        run("/cmd move", "@punch 1 64 1", "@punch 1 64 1", "@use 1 64 1");
        assertEquals(asList("a", "b", "a", "b"), lines(1, 64, 1));
    }

    @Test
    public void moveLinesInsideABlock() {
        setLines(1, 64, 1, "a", "b", "c");
        assertTrue(run("/cmd move 1 3", "@punch 1 64 1").contains("§2Line successfully moved."));
        assertEquals(asList("b", "c", "a"), lines(1, 64, 1));
        // The third number is a count. Taking 2 lines from 1 out of b,c,a leaves "a", and "b","c"
        // go in at position 2, giving a,b,c.
        run("/cmd move 1 2 2", "@punch 1 64 1");
        assertEquals(asList("a", "b", "c"), lines(1, 64, 1));
        // Moving 3 to 1 brings "c" to the front: a,b,c becomes c,a,b.
        run("/cmd move 3 1", "@punch 1 64 1");
        assertEquals(asList("c", "a", "b"), lines(1, 64, 1));
    }

    @Test
    public void moveInsideABlockChecksItsRanges() {
        setLines(1, 64, 1, "a", "b", "c");
        // Unparsable numbers are reported before any punch is needed.
        assertTrue(run("/cmd move x 1").contains("Invalid index: x"));
        assertTrue(run("/cmd move 1 y").contains("Invalid index: y"));
        assertTrue(run("/cmd move 1 2 z").contains("Invalid count of lines: §fz"));
        assertTrue(run("/cmd move 1 4", "@punch 1 64 1").contains("No §f#4§7 line."));
        // Unlike insert and edit, index 0 is caught only after the punch here.
        assertTrue(run("/cmd move 0 1", "@punch 1 64 1").contains("No §f#0§7 line."));
        // Moving 3 lines to index 2 reaches past the three lines, so the move is refused and the
        // lines stay a,b,c.
        assertTrue(run("/cmd move 1 2 3", "@punch 1 64 1").contains("No §f#4§7 line."));
        assertEquals(asList("a", "b", "c"), lines(1, 64, 1));
    }

    @Test
    public void replaceText() {
        setLines(1, 64, 1, "say hi");
        assertTrue(run("/cmd replace 1 hi bye", "@punch 1 64 1").contains("§2Line §f#1§2 successfully modified."));
        assertEquals(asList("say bye"), lines(1, 64, 1));
        // With only one text after the index, the usage reply is given.
        assertTrue(run("/cmd replace 1 foo").contains("§7Use: /cmd replace"));
        assertTrue(run("/cmd replace x a b").contains("Invalid index: §cx"));
    }

    @Test
    public void replaceParsesQuotedWordsAndPhrases() {
        // A quoted phrase can be either side. Unquoted, the first word is the search text and the
        // rest of the line is the replacement: "hi good bye" replaces "hi" with "good bye".
        String[][] cases = {
            { "\"hi\" \"bye\"", "say bye" },
            { "hi good bye", "say good bye" },
            { "hi \"good bye\"", "say good bye" },
            { "\"say hi\" \"tell them\"", "tell them" },
            { "\"say hi\" tell them", "tell them" },
        };
        for (String[] c : cases) {
            setLines(1, 64, 1, "say hi");
            run("/cmd replace 1 " + c[0], "@punch 1 64 1");
            // The case's input doubles as the assertion message, so a failure names it.
            assertEquals(c[0], asList(c[1]), lines(1, 64, 1));
        }
        // A search text with nothing after it gets its own error rather than the usage reply.
        assertTrue(run("/cmd replace 1 \"say hi\"").contains("No replacement given."));
    }
}

/*
 * Runs block scripts and checks what they print. A use runs a block's lines, while a punch or a
 * use that completes an armed command does not. A longer script covers the line prefixes and
 * control words. Delayed and looping scripts are finished by running the server's queued tasks,
 * and the add-on's public calls are tested last.
 */
package hu.taldezo.ccmd.bscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.junit.Test;

public class ScriptTest extends ServerTestBase {
    @Test
    public void runBlock() {
        setLines(1, 64, 1, "echo hi");
        assertTrue(run("@use 1 64 1").contains("[Steve] hi\n"));
        // A punch, and a use that completes "/cmd list", only list or ignore the lines without
        // running them.
        assertFalse(run("@punch 1 64 1").contains("[Steve] hi\n"));
        String listed = run("/cmd list", "@use 1 64 1");
        assertTrue(listed.contains("LINE #1"));
        assertFalse(listed.contains("[Steve] hi\n"));
    }

    @Test
    public void scriptLines() {
        final List<String> wand = new ArrayList<String>();
        // A "//wand" command is registered so the script's "//wand" line can be seen reaching a
        // normal command with its label kept.
        Bukkit.registerCommand(new Command("//wand", new CommandExecutor() {
            @Override
            public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
                return wand.add(sender.getName() + " " + label);
            }
        }));
        setLines(1, 64, 1, "echo &aHi", "chat &bthere", "/cmd foo", "cmd bar", "//wand", "//cc set stone", "//cc*- walls",
            "\\\\bscript", "<chat> hi", "<blank> &aHi", "<blank> this.player at this.loc", "echo $?name", "echo $?a $?b", "\\stop", "echo after");
        String out = run("@use 1 64 1");
        // "&" colour codes turn into "§" codes, and both "/cmd foo" and "cmd bar" reach the
        // block-line handler as unknown subcommands.
        assertTrue(out.contains("[Steve] §aHi\n[Steve] §bthere\n[Steve] §7No BlockLine command found.\n[Steve] §7No BlockLine command found.\n"));
        assertEquals("[Steve //wand]", wand.toString());
        // "//cc" lines run for the player, while the "*-" form runs as the server with its flag
        // true.
        assertTrue(out.contains("[console] [WorldEdit] player Steve: set stone (flag: false)"));
        assertTrue(out.contains("[console] [WorldEdit] server: walls (flag: true)"));
        assertTrue(out.contains("[Steve] §3  Developer: §bLumenfold"));
        // "<chat>" speaks as the player, "<blank>" prints the text, "this.player" and "this.loc"
        // are expanded, and unset "$?" names print wrapped as shown.
        assertTrue(out.contains("[Steve] <Steve> hi\n[Steve] §aHi\n[Steve] Steve at world;0,64,0\n[Steve] <$?$?name>\n[Steve] <$?$?a> <$?$?b>\n"));
        // "\stop" ends the script, so the line after it never runs.
        assertFalse(out.contains("after"));
    }

    @Test
    public void waitGoesOnThroughTheScheduler() throws Exception {
        setLines(1, 64, 1, "echo before", "\\wait 1", "echo after");
        String out = run("@use 1 64 1");
        assertTrue(out.contains("before"));
        assertFalse(out.contains("after"));
        long start = System.currentTimeMillis();
        // The wait only queues the rest. runTasks must not return before the one-second delay is
        // due, which gives at least 900 ms.
        server.runTasks();
        assertTrue(System.currentTimeMillis() - start >= 900);
        assertTrue(String.join("\n", standin.StandInServer.output).contains("[Steve] after"));
    }

    @Test
    public void goJumpsToLabels() throws Exception {
        // "#go b" reports the missing label and goes on. The a-loop then echoes once plus once for
        // each of 100 jumps, giving 101, before the jump limit stops it.
        setLines(1, 64, 1, "#go b", "#label:a", "echo loop", "#go a");
        run("@use 1 64 1");
        server.runTasks();
        String out = String.join("\n", standin.StandInServer.output);
        assertTrue(out.contains("[Steve] §7Missing label: §fb"));
        assertTrue(out.contains("JumpsOver100! - force interruption"));
        // Splitting with limit -1 keeps trailing empties, so the parts minus one equal the
        // occurrences.
        assertEquals(101, out.split("\\[Steve\\] loop", -1).length - 1);
    }

    @Test
    public void callsForOtherPlugins() {
        assertSame(server.addon, BlockScriptAddon.getInstance());
        assertNull(server.addon.getBlockLines(server.world.getBlockAt(1, 64, 1)));
        setLines(1, 64, 1, "echo hi");
        assertEquals("echo hi", server.addon.getBlockLines(server.world.getBlockAt(1, 64, 1).getLocation()).get(0));
        // An empty run clears the output, so only the three runs below are recorded.
        run();
        server.addon.runBlock(server.world.getBlockAt(1, 64, 1), Bukkit.getConsoleSender());
        server.addon.runBlock(server.world.getBlockAt(1, 64, 1).getLocation(), server.steve);
        server.addon.runBlockLines(new String[] { "echo lines" }, server.steve);
        // The runs print in call order: the console's run, then both player runs, the last from
        // lines given directly rather than from a block.
        assertEquals("[[console] hi, [Steve] hi, [Steve] lines]", standin.StandInServer.output.toString());
    }
}

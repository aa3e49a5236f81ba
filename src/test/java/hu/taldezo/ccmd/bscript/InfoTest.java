/*
 * Checks the informational subcommands. These are chunk info before and after a block gets lines,
 * the about and core pages, the hint for an old command name, and the built-in self-tests.
 */
package hu.taldezo.ccmd.bscript;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InfoTest extends ServerTestBase {
    @Test
    public void chunkInfo() {
        // Before any line is set the chunk reports as not loaded. After one line at 1,64,1, chunk
        // 0,0 reports one block with lines, under both /cmd and /cc.
        assertTrue(run("/cmd chunkinfo").contains("§3  The chunk is not loaded."));
        setLines(1, 64, 1, "say hi");
        String info = run("/cmd chunkinfo");
        assertTrue(info.contains("Coordinates: x:§b0§3 z:§b0"));
        assertTrue(info.contains("Blocks with lines: §b1"));
        assertTrue(run("/cc chunkinfo").contains("Blocks with lines: §b1"));
        // Without a leading slash the line runs as the console, which gets the in-game-only reply.
        assertTrue(run("cmd chunkinfo").contains("[console] This is only available ingame yet."));
    }

    @Test
    public void aboutAndCore() {
        assertTrue(run("/cc bscript").contains("§3  Developer: §bLumenfold"));
        setLines(1, 64, 1, "say hi");
        String core = run("/cc bscript core");
        assertTrue(core.contains("§3Version: 0.9"));
        assertTrue(core.contains("  §3world: §b1"));
        assertTrue(run("/cc bcmdline add").contains("§7Use: /cc addbline <line> now."));
    }

    @Test
    public void selfTest() {
        assertTrue(run("/cc test blocklines").contains("§7  -zip"));
        String zip = run("/cc test zip");
        assertTrue(zip.contains("Write test successfully ended."));
        assertTrue(zip.contains("Line count: 3"));
        assertTrue(zip.contains("LINE #3: §fContinouosly!"));
    }
}

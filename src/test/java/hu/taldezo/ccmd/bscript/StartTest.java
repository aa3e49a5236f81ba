/*
 * Checks the add-on's life cycle. It enables on start and writes a world file once a line is
 * added. A console stop disables it, so /cc bscript and block use stop answering. Calling onEnable
 * again restores both.
 */
package hu.taldezo.ccmd.bscript;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

public class StartTest extends ServerTestBase {
    @Test
    public void startsEnablesAndStops() throws Exception {
        assertTrue(server.addon.isEnabled());
        assertTrue(run("/cmd").contains("BlockScripts"));
        assertTrue(run("/cc bscript").contains("CleverCommand BlockCommands"));
        run("/cmd add say hi", "@punch 1 64 1");
        assertTrue(new java.io.File(blockCmds(), "world.chunks").isFile());

        server.run(new BufferedReader(new StringReader("stop\n/cc bscript\n")));
        assertFalse(server.addon.isEnabled());
        assertFalse(run("/cc bscript").contains("CleverCommand"));
        setLines(2, 64, 2, "echo ran");
        // Lines can still be stored while the add-on is disabled; only running them is off until
        // onEnable.
        assertFalse(run("@use 2 64 2").contains("ran"));
        server.addon.onEnable();
        assertTrue(run("/cc bscript").contains("CleverCommand"));
        assertTrue(run("@use 2 64 2").endsWith("[Steve] ran\n"));
    }
}

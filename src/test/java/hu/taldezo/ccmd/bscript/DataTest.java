/*
 * Checks that block lines persist. Lines added with console commands must survive a stop and a
 * fresh start on the same folder. A single-file database must save and reload one chunk. The
 * per-block raw line format must parse and print back.
 */
package hu.taldezo.ccmd.bscript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hu.taldezo.ccmd.bscript.data.BlockLineDatabase;
import hu.taldezo.ccmd.bscript.data.BlockLinesChunk;
import hu.taldezo.ccmd.bscript.data.RealBlockLines;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.regex.Matcher;

import org.bukkit.util.BlockVector;
import org.junit.Test;

import standin.StandInServer;

public class DataTest extends ServerTestBase {
    @Test
    public void linesAreKeptOverARestart() throws Exception {
        // Block 1,64,1 gets two lines and "/cmd del 1" drops the first, so only "echo two" is
        // left. Block 2,64,2 gets one line and the index-less "/cmd del" clears it, so it must
        // load back as null. The far block lies in another chunk, and the accented line covers
        // non-ASCII text.
        run("/cmd add echo one", "@punch 1 64 1", "/cmd add echo two", "@punch 1 64 1",
            "/cmd add echo far", "@punch 40 64 -20", "/cmd add gone", "@punch 2 64 2", "/cmd del 1", "@punch 1 64 1",
            "/cmd del", "@punch 2 64 2", "/cmd add echo héllo", "@punch 3 64 3");
        // Feeding "stop" through the console reader shuts the server down, and the start below
        // only sees what this stop leaves on disk.
        server.run(new BufferedReader(new StringReader("stop\n")));

        server = StandInServer.start(folder.getRoot());
        assertEquals(asList("echo two"), lines(1, 64, 1));
        assertEquals(asList("echo far"), lines(40, 64, -20));
        assertNull(lines(2, 64, 2));
        assertEquals(asList("echo héllo"), lines(3, 64, 3));
        // Only world.chunks exists under BlockCmds, so the near and far chunks of world "world"
        // share one file.
        assertArrayEquals(new String[] { "world.chunks" }, blockCmds().list());
    }

    @Test
    public void oneFileDatabase() {
        File file = new File(folder.getRoot(), "all.db");
        BlockLineDatabase database = BlockLineDatabase.newInFile(file);
        BlockLinesChunk chunk = database.getDataOfChunk(server.world.getChunkAt(0, 0), true);
        chunk.getBlockLines(server.world.getBlockAt(3, 64, 3), true).append("echo kept");
        // Only this chunk is saved, and a second database reads the file afresh, so the assertion
        // shows the line reached disk.
        database.save(chunk);
        assertEquals(asList("echo kept"), BlockLineDatabase.newInFile(file).getBlockLines(server.world.getBlockAt(3, 64, 3), false).copyLines());
    }

    @Test
    public void chunkLineRoundTrip() {
        // The raw form is "x y z " followed by the lines joined by the literal <\n> token. An
        // empty body still keeps the trailing space. Regex groups 2 to 5 carry x, y, z and the
        // body, and negative coordinates must match.
        RealBlockLines lines = RealBlockLines.parse("world", new BlockVector(1, 64, -3), "say hi there<\\n>echo b", null);
        assertEquals(asList("say hi there", "echo b"), lines.copyLines());
        assertEquals("1 64 -3 say hi there<\\n>echo b", lines.toRawLine());
        assertEquals("1 64 -3 ", RealBlockLines.parse("world", new BlockVector(1, 64, -3), "", null).toRawLine());
        Matcher m = BlockLinesChunk.BLOCK_LINES_DATA_REGEX.matcher("-12 64 -3 say hi");
        assertTrue(m.matches());
        assertEquals(asList("-12", "64", "-3", "say hi"), asList(m.group(2), m.group(3), m.group(4), m.group(5)));
    }
}

package hu.taldezo.ccmd.bscript;

import hu.taldezo.ccmd.bscript.data.BlockLines;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Boots the stand-in server through its start code on a fresh data folder. */
public abstract class ServerTestBase {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    protected StandInServer server;

    @Before
    public void boot() {
        server = StandInServer.start(folder.getRoot());
    }

    /** Runs console lines; returns what was printed meanwhile, one line each. */
    protected String run(String... lines) {
        StandInServer.output.clear();
        for (String line : lines)
            server.command(line);
        return String.join("\n", StandInServer.output) + "\n";
    }

    /** The block's lines, or null when it has none. */
    protected List<String> lines(int x, int y, int z) {
        BlockLines lines = server.addon.getBlockLines(server.world.getBlockAt(x, y, z));
        return lines == null ? null : lines.copyLines();
    }

    protected void setLines(int x, int y, int z, String... lines) {
        server.addon.getDatabase().getBlockLines(server.world.getBlockAt(x, y, z), true)
                .setData(new ArrayList<String>(Arrays.asList(lines)), true);
    }

    protected File blockCmds() {
        return new File(folder.getRoot(), "BlockCmds");
    }
}

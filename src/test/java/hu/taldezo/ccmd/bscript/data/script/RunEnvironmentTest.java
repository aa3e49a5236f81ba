/*
 * Tests the script run environment directly: \wait units becoming delays on the shared RunTimer,
 * errors for bad delays, arithmetic on local variables, and the timer's own-thread mode. The
 * RunTimer is one instance shared across tests, so each test cancels any delay it queues.
 */
package hu.taldezo.ccmd.bscript.data.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hu.satoru.ccmd.variables.Variable;
import hu.taldezo.ccmd.bscript.ServerTestBase;

import org.junit.Test;

import standin.StandInServer;

public class RunEnvironmentTest extends ServerTestBase {
    @Test
    public void waitUnits() {
        String[] waits = { "1", "2s", "500ms", "0.05m", "0.001h" };
        // A bare number is seconds, 0.05m is 3000 ms and 0.001h is 3600 ms. The 200 ms window
        // allows for time passing before the remaining delay is read.
        long[] millis = { 1000, 2000, 500, 3000, 3600 };
        for (int i = 0; i < waits.length; i++) {
            server.addon.runBlockLines(new String[] { "\\wait " + waits[i], "echo x" }, server.steve);
            RunEnvironment.RunTimer.DelayedScript delay = RunEnvironment.RunTimer.getInstance().getNext();
            long remaining = delay.getRemainingDelayTime();
            // Cancelling removes this delay so the next case's getNext sees its own.
            RunEnvironment.RunTimer.getInstance().cancelDelay(delay);
            assertTrue(waits[i] + ": " + remaining, remaining <= millis[i] && remaining > millis[i] - 200);
        }
    }

    @Test
    public void waitErrors() {
        String[][] cases = { { "x", "No digits in delay: §cx" }, { "5y", "Invalid time unit: 5§cy" }, { "1.2.3", "Invalid delay: §c1.2.3" } };
        for (String[] c : cases) {
            setLines(1, 64, 1, "\\wait " + c[0], "echo after");
            String out = run("@use 1 64 1");
            // The error is prefixed with the failing line number and the script stops there, so
            // "after" never prints and no delay stays queued.
            assertTrue(out, out.contains("§4[§7Line#1§4]§7 ") && out.contains(c[1]));
            assertEquals(-1, out.indexOf("after"));
        }
        assertEquals(null, RunEnvironment.RunTimer.getInstance().getNext());
    }

    @Test
    public void localVariableEdits() {
        RunEnvironment env = new RunEnvironment(server.steve);
        // Each edit applies to x = 10, and the space after the sign is optional: "$/x2" gives 5
        // and "$%x 3" gives 1.
        String[][] cases = { { "$+x 2", "12" }, { "$- x 2.5", "8" }, { "$/x2", "5" }, { "$%x 3", "1" } };
        for (String[] c : cases) {
            // A fresh variable for each case, since each edit changes the value held in it.
            Variable x = new Variable(10);
            env.getLocalVariables().put("x", x);
            env.runCodeLine(server.steve, c[0]);
            assertEquals(c[0], c[1], String.valueOf(x.getValue()));
        }
    }

    @Test
    public void delaysGoOnAfterTheOnlyOneIsCancelledInThreadMode() throws Exception {
        RunEnvironment.RunTimer timer = RunEnvironment.RunTimer.getInstance();
        server.addon.runBlockLines(new String[] { "\\wait 10", "echo late" }, server.steve);
        // start() runs delays on a thread named SCRIPT-TIMER. Cancelling its only delay must let
        // that thread end within about 2 s (200 × 10 ms).
        timer.start();
        timer.cancelDelay(timer.getNext());
        for (int i = 0; i < 200 && timerRuns(); i++)
            Thread.sleep(10);
        assertFalse(timerRuns());
        try {
            // A new wait queued after that thread ended must still fire.
            server.addon.runBlockLines(new String[] { "\\wait 1ms", "echo fired" }, server.steve);
            for (int i = 0; i < 200 && !StandInServer.output.contains("[Steve] fired"); i++)
                Thread.sleep(10);
            assertTrue(StandInServer.output.contains("[Steve] fired"));
        } finally {
            // Back to the scheduler, which the other tests use.
            server.addon.runBlockLines(new String[] { "\\wait 10", "echo late" }, server.steve);
            // stop() goes back to the scheduler, and the queued "late" delay is then cancelled so
            // it cannot print in later tests.
            timer.stop();
            timer.cancelDelay(timer.getNext());
        }
    }

    private static boolean timerRuns() {
        // Looks for a live thread by name among all threads.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("SCRIPT-TIMER"))
                return true;
        return false;
    }
}

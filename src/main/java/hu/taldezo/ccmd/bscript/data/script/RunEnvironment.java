/*
 * Holds the per-run state of a script: the sender it runs as, a message channel, the current line
 * position, a jump count, an interruption flag and local variables. It also holds RunTimer, a
 * process-wide queue that resumes scripts after delays. Executors read and advance the position,
 * stop a run with interrupt, and request a pause with delay, which hands a DelayedScript to the
 * RunTimer singleton. RunTimer keeps entries sorted by absolute due time and fires the head either
 * through a one-shot Bukkit scheduler task (the initial mode) or a polling daemon thread. Running
 * an entry clears the interruption and re-enters the script at the stored position.
 */
package hu.taldezo.ccmd.bscript.data.script;

import hu.satoru.ccmd.CCKernel;
import hu.satoru.ccmd.logging.CCMessager;
import hu.satoru.ccmd.variables.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class RunEnvironment
{
    //VARIABLES
    private CommandSender runner;

    public CommandSender getRunner()
    {
        return runner;
    }

    /**
     * Creates the channel only on the first call, which the constructor makes, targeting that
     * runner with a "[CCScript] " console prefix; later calls replace the runner but leave the
     * channel's targets as they were.
     */
    public void setRunner(CommandSender runner)
    {
        this.runner = runner;
        if (this.channel == null) {
            channel = new CCMessager();
            channel.enableConsolePrefix(true, "[CCScript] ");
            channel.addTarget(runner);
        }
    }

    private CCMessager channel = null;

    public CCMessager getChannel()
    {
        return channel;
    }

    public void setChannel(CCMessager channel)
    {
        this.channel = channel;
    }

    /**
     * Drops the message silently when no channel is set, for example after setChannel(null).
     */
    public void inform(String message)
    {
        if (channel != null) {
            channel.send(message);
        }
    }

    /**
     * Index of the script line to execute next; package-private, so code in this package can read
     * it as well as the accessors.
     */
    int pos = 0;

    public int getPosition()
    {
        return pos;
    }

    public void setPosition(int pos)
    {
        this.pos = pos;
    }

    public void next()
    {
        pos++;
    }

    /**
     * Counts label jumps for the whole life of this environment; reset does not clear it, so the
     * executor's limit of 100 jumps applies across repeated runs.
     */
    private int jumpCounter = 0;

    public void jumped()
    {
        jumpCounter++;
    }

    public int getTimesJumped()
    {
        return jumpCounter;
    }

    protected HashMap<String, Variable> locals = new HashMap<String, Variable>();

    public RunEnvironment(CommandSender runner)
    {
        setRunner(runner);
    }

    public HashMap<String, Variable> getLocalVariables()
    {
        return locals;
    }

    /**
     * Matches an edit at the start of a line: a dollar sign, one operator character (group 1), an
     * optional space, then the name (group 2) and operand (group 3), each a run of non-whitespace.
     */
    public static final Pattern LOCAL_VARIABLE_EDIT_REGEX = Pattern.compile("^\\$([!+-\\\\*/%]) ?([^\\s]+) *([^\\s]+)");
    /**
     * Matches a read such as "$?count"; group 1 keeps the "$?" prefix, and that whole text is the
     * lookup key.
     */
    public static final Pattern LOCAL_VARIABLE_READ_REGEX = Pattern.compile("(\\$\\?[^\\s]+)");

    /**
     * Splits on spaces and pipes, and each token starting with "this." (case-insensitive) is
     * replaced throughout the line by getLocalVar of the text after that prefix; the token is used
     * as a regular expression, so its dot matches any character. Pipes are removed at the end, so
     * "this.player|!" for a player runner becomes the player's name followed by "!".
     */
    public String replaceLocalVars(String line)
    {
        String[] args = line.split("[ \\|]");
        for (String arg : args) {
            String lower = arg.toLowerCase();
            if (lower.startsWith("this.") || lower.startsWith("\\") || lower.startsWith("Ł")) {
                if (lower.startsWith("this.")) {
                    line = line.replaceAll(arg, getLocalVar(arg.substring(lower.startsWith("this") ? 5 : 1)));
                }
            }
        }
        return line.replaceAll("\\|", "");
    }

    /**
     * Resolves built-in names, not entries in locals: location-style names such as "pos" or
     * "playerlocation" give "world;x,y,z" for an entity runner, and "sender", "caller", "runner"
     * or "player" give the runner's name; anything else, including a location for a non-entity
     * runner, yields "#null".
     */
    public String getLocalVar(String name)
    {
        name = name.toLowerCase();
        if (name.matches("((send|call|runn|play)er)?(loc(ation)?|pos(ition)?)")) {
            if (runner instanceof Entity) {
                // Block coordinates are floored, so an x of -3.2 is written as -4.
                return ((Entity) runner).getWorld().getName() + ";" + ((Entity) runner).getLocation().getBlockX() + "," + ((Entity) runner).getLocation().getBlockY() + "," + ((Entity) runner).getLocation().getBlockZ();
            }
        } else if (name.matches("((send|call|runn|play)er)")) {
            // Console senders show as "[CONSOLE]"; other non-player senders use their own getName.
            return runner instanceof Player ? ((Player) runner).getName() : runner instanceof ConsoleCommandSender ? "[CONSOLE]" : runner.getName();
        }
        return "#null";
    }

    /**
     * Renders the stored Variable with toString; an unknown key comes back as "<$?" followed by
     * the key and ">".
     */
    public String getLocalVariableValue(String varName)
    {
        if (locals.containsKey(varName)) {
            Object o = locals.get(varName);
            return o instanceof String ? (String) o : o.toString();
        } else {
            return "<$?" + varName + ">";
        }
    }

    /**
     * Keeps the queue entry, so getDelay returns the most recently requested one.
     */
    public void delay(Script.ScriptThread script, long time)
    {
        delay = RunTimer.getInstance().delay(time, script, this);
    }

    private RunTimer.DelayedScript delay = null;

    public RunTimer.DelayedScript getDelay()
    {
        return delay;
    }

    /**
     * Applies an edit line to locals directly: only "+", "-", "/" and "%" change a value, and only
     * when the name already exists and holds a Number; "=" and "!" change nothing, nor do other
     * characters or non-matching lines.
     */
    public void runCodeLine(CommandSender sender, String line)
    {
        Matcher m;
        if ((m = LOCAL_VARIABLE_EDIT_REGEX.matcher(line)).find()) {
            char c = m.group(1).charAt(0);
            String name = m.group(2);
            switch (c) {
                case '=':
                    locals.containsKey(name);
                    break;

                case '!':
                    break;

                case '-':
                    //fall
                case '+':
                    //fall
                case '/':
                    //fall
                case '%':
                    if (locals.containsKey(name)) {
                        Variable var = locals.get(name);
                        if (var.getValue() instanceof Number) {
                            doMath(var, c, m.group(3));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Stores the helper's result back; for a Number that is not an Integer, Double or Float the
     * helpers return null, and null is stored.
     */
    private void doMath(Variable var, char c, String amount)
    {
        switch (c) {
            case '+':
                var.setValue(math_inc(var.getValue(), amount));
                break;
            case '-':
                var.setValue(math_dec(var.getValue(), amount));
                break;
            case '/':
                var.setValue(math_div(var.getValue(), amount));
                break;
            case '%':
                var.setValue(math_mod(var.getValue(), amount));
                break;
        }
    }

    /**
     * For Integer values any fraction in the amount is dropped first, so 10 plus "3.7" gives 13
     * and "-2,5" counts as -2; Double and Float parse the amount as is, and non-numeric text
     * throws NumberFormatException.
     */
    private Object math_inc(Object val, String amount)
    {
        if (val instanceof Integer) {
            return ((Integer) val) + Integer.parseInt(amount.replaceAll("(-?[\\d]+)(?:[,.][\\d]+)?", "$1"));
        } else if (val instanceof Double) {
            return ((Double) val) + Double.parseDouble(amount);
        } else if (val instanceof Float) {
            return ((Float) val) + Float.parseFloat(amount);
        } else {
            return null;
        }
    }

    private Object math_dec(Object val, String amount)
    {
        if (val instanceof Integer) {
            return ((Integer) val) - Integer.parseInt(amount.replaceAll("(-?[\\d]+)(?:[,.][\\d]+)?", "$1"));
        } else if (val instanceof Double) {
            return ((Double) val) - Double.parseDouble(amount);
        } else if (val instanceof Float) {
            return ((Float) val) - Float.parseFloat(amount);
        } else {
            return null;
        }
    }

    /**
     * Integer division truncates, so 7 divided by "2" gives 3, and an Integer amount of 0 throws
     * ArithmeticException; Double and Float give infinity or NaN instead.
     */
    private Object math_div(Object val, String amount)
    {
        if (val instanceof Integer) {
            return ((Integer) val) / Integer.parseInt(amount.replaceAll("(-?[\\d]+)(?:[,.][\\d]+)?", "$1"));
        } else if (val instanceof Double) {
            return ((Double) val) / Double.parseDouble(amount);
        } else if (val instanceof Float) {
            return ((Float) val) / Float.parseFloat(amount);
        } else {
            return null;
        }
    }

    /**
     * The remainder keeps the dividend's sign: an Integer -7 with "3" gives -1.
     */
    private Object math_mod(Object val, String amount)
    {
        if (val instanceof Integer) {
            return ((Integer) val) % Integer.parseInt(amount.replaceAll("(-?[\\d]+)(?:[,.][\\d]+)?", "$1"));
        } else if (val instanceof Double) {
            return ((Double) val) % Double.parseDouble(amount);
        } else if (val instanceof Float) {
            return ((Float) val) % Float.parseFloat(amount);
        } else {
            return null;
        }
    }

    /**
     * Turns "&" codes into section-sign codes, so "&cHi &lthere" becomes "§cHi §lthere"; uppercase
     * letters and letters outside a-f, k-o and r stay as they are.
     */
    public static final String colorize(String line)
    {
        return line.replaceAll("&([0-9a-fk-or])", "§$1");
    }


    //Executor

    private boolean interrupted = false;

    public boolean isInterrupted()
    {
        return interrupted;
    }

    /**
     * Only sets the flag; executionLoop checks it before each line, so the current line still
     * finishes.
     */
    public void interrupt()
    {
        interrupted = true;
    }

    /**
     * Rewinds to the first line and clears the interruption, but keeps locals, the jump count and
     * any queued delay.
     */
    public void reset()
    {
        pos = 0;
        interrupted = false;
    }

    public void syncExecute(Script.ScriptThread.LineExecutor exe, String line)
    {
        exe.executeLine(this, line);
    }

    //internal classes
    public static class RunTimer
    {

        //region Timer thread >

        private final Runnable tick = new Runnable() {
            // Interval in milliseconds between queue checks; the loop spins for it rather than
            // sleeping.
            public int sleepTime = 5;

            @Override
            public void run()
            {
                // Ends once the thread is interrupted, which stop does after the queue empties.
                while (!Thread.interrupted()) {
                    // The queue is shared with the server thread, so it is read under the timer's lock.
                    synchronized (RunTimer.this) {
                        // Only the head needs checking, because entries are ordered by due time.
                        if (queue.size() > 0 && queue.get(0).passed()) {
                            getInstance().delayPassed(queue.get(0));
                            // delayPassed may also have run later due entries, so emptiness is
                            // checked again here.
                            if (queue.size() == 0) {
                                //end counting
                                getInstance().stop();
                            }
                        }
                    }
                    //wait ~5 ms;
                    long tmp = System.currentTimeMillis();
                    while (System.currentTimeMillis() - tmp < sleepTime) ;
                }
            }
        };
        private Thread counter = null;

        /**
         * Switches to thread mode: cancels any pending Bukkit task and starts a daemon,
         * minimum-priority polling thread; a second call while the thread runs does nothing.
         */
        public synchronized void start()
        {
            if (bukkitMode) {
                bukkitMode = false;
                if (taskID != -1) {
                    Bukkit.getScheduler().cancelTask(taskID);
                }
            }
            if (counter == null) {
                counter = new Thread(tick);
                counter.setDaemon(true);
                counter.setPriority(Thread.MIN_PRIORITY);
                counter.setName("SCRIPT-TIMER");
                counter.start();
            }
        }

        /**
         * Stops the polling thread and, if entries remain, goes back to Bukkit mode by scheduling
         * the head; with an empty queue the mode stays as it was.
         */
        public synchronized void stop()
        {
            if (counter != null) {
                counter.interrupt();
                counter = null;
            }
            if (!bukkitMode && queue.size() > 0) {
                bukkitMode = true;
                registerFirst_bukkit();
            }
        }
        //endregion

        private boolean bukkitMode = true;

        private RunTimer(){

        }

        /**
         * Id of the pending Bukkit task for the head, or -1 when none is scheduled.
         */
        int taskID = -1;

        private static RunTimer instance = new RunTimer();

        public static RunTimer getInstance()
        {
            return instance;
        }

        /**
         * Sorted by ascending absolute due time, so index 0 is the next entry to fire.
         */
        protected ArrayList<DelayedScript> queue = new ArrayList<DelayedScript>();

        /**
         * Returns a shallow copy taken under the lock, so callers can iterate it while the live
         * queue changes.
         */
        public synchronized ArrayList<DelayedScript> getCurrentQueue()
        {
            return (ArrayList<DelayedScript>) queue.clone();
        }

        public synchronized DelayedScript getNext()
        {
            if (queue.size() == 0) {
                return null;
            }
            return queue.get(0);
        }


        /**
         * Entries due in under 50 ms, less than one server tick, run and are removed at once on
         * the calling thread; then a one-shot task is set for the new head. For example 1230 ms
         * remaining truncates to 24 ticks, 1200 ms, so when the task fires the head has not
         * passed; the task's call back into this method finds 30 ms left, zero ticks, and runs it.
         */
        synchronized final int registerFirst_bukkit()
        {
            if (taskID != -1) {
                Bukkit.getScheduler().cancelTask(taskID);
                taskID = -1;
            }
            int ticks = 0;
            while (queue.size() > 0 &&
                    (ticks = (int) (queue.get(0).getRemainingDelayTime() / 50d)) == 0) {
                queue.get(0).run();
                queue.remove(0);
            }
            if (queue.size() > 0) {
                long nextTicks = (int) (queue.get(0).getRemainingDelayTime() / 50d);
                // The task clears taskID before rescheduling, so the cancel at the top of this
                // method does not target the task that just ran.
                taskID = new BukkitRunnable() {
                    @Override
                    public void run()
                    {
                        delayPassed(queue.get(0));
                        taskID = -1;
                        registerFirst_bukkit();
                    }
                }.runTaskLater(CCKernel.getKernel(), nextTicks).getTaskId();
                return taskID;
            } else {
                taskID = -1;
                return -1;
            }
        }

        /**
         * Adds a delayed script.<br>
         * &nbsp; The entries are stored in a queue in ascending [execution time] order
         *
         * @param code
         * @return the index of added element in the queue, or -1, if the given item is already in the queue
         */
        public synchronized int add(DelayedScript code)
        {
            // A new entry strictly earlier than the head becomes the head, and in Bukkit mode the
            // pending task is replaced so it fires for the new head.
            if (queue.size() > 0) {
                //first element
                if (queue.get(0).delay_abs > code.delay_abs) {
                    queue.add(0, code);
                    if (bukkitMode) {
                        Bukkit.getScheduler().cancelTask(taskID);
                        registerFirst_bukkit();
                    }
                    return 0;
                }
                // Inserts before the first entry due strictly later, so equal due times keep
                // insertion order: with due times 100, 200, 200, a new 200 goes to index 3 and a
                // new 150 to index 1. The equality check covers only entries scanned before the
                // insertion point.
                int index = -1;
                for (DelayedScript entry : queue) {
                    index++;
                    if (entry.equals(code)) {
                        return -1;
                    }
                    if (code.delay_abs < entry.delay_abs) {
                        queue.add(index, code);
                        return index;
                    }
                }
                queue.add(code);
                return queue.size() - 1;
            } else {
                // The first entry arms the firing mechanism, a Bukkit task or the polling thread;
                // in Bukkit mode an entry due within 50 ms has already run when add returns.
                queue.add(code);
                if (bukkitMode) {
                    registerFirst_bukkit();
                } else {
                    start();
                }
                return queue.size() - 1;
            }
        }

        /**
         * Cancels the delay associated with the given object
         *
         * @param code
         * @return -1 on failed removal, or the index of canceled delay
         */
        public synchronized int cancelDelay(DelayedScript code)
        {
            // Removing the head in Bukkit mode cancels its task and schedules the next head if
            // there is one; in thread mode an emptied queue stops the polling thread.
            int canceled = -1;
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).equals(code)) {
                    queue.remove(i);
                    if (bukkitMode && i == 0 && taskID != -1) {
                        Bukkit.getScheduler().cancelTask(taskID);
                        if (queue.size() > 0) {
                            registerFirst_bukkit();
                        } else {
                            taskID = -1;
                        }
                    }
                    canceled = i;
                    break;
                }
            }
            if (!bukkitMode && queue.size() == 0) {
                stop();
            }
            return canceled;
        }


        /**
         * Wrapper class for {@link RunTimer RunTimer}
         */
        final class DelayedScript implements Runnable
        {
            /**
             * DelayedScript is an inner class so getCurrentID can search the timer's queue;
             * delay_abs is the due time in epoch milliseconds, set at construction as now plus the
             * requested delay.
             */
            private long delay_abs;
            private RunEnvironment env;
            private Script.ScriptThread sThread;

            public DelayedScript(long delay, Script.ScriptThread script, RunEnvironment env)
            {
                this.delay_abs = System.currentTimeMillis() + delay;
                this.env = env;
                sThread = script;
            }

            public RunEnvironment getEnvironment()
            {
                return env;
            }

            public Script.ScriptThread getScript()
            {
                return sThread;
            }

            public long getAbsoluteDelayTime()
            {
                return delay_abs;
            }

            /**
             * Clamped at 0, so an overdue entry reads 0; passed is true exactly when this is 0.
             */
            public long getRemainingDelayTime()
            {
                long rem = delay_abs - System.currentTimeMillis();
                return rem >= 0 ? rem : 0;
            }

            /**
             * Clears the interruption flag, which a wait line sets before scheduling, then resumes
             * the thread from the environment's current position.
             */
            @Override
            public final void run()
            {
                env.interrupted = false;
                sThread.run(env);
            }

            public final int getCurrentID() { return queue.indexOf(this); }

            public boolean passed() {
                if (getRemainingDelayTime() == 0) {
                    return true;
                } else {
                    return false;
                }
            }

        }

        /**
         * Runs the entry only once it is due and removes it by the index found before running;
         * returns false if it is not yet due. After running the head it also runs each following
         * head that is already due, and if the removal leaves the queue empty in thread mode the
         * polling thread stops. The script runs while the calling thread holds the timer's lock.
         */
        synchronized final boolean delayPassed(DelayedScript delay)
        {
            int id = delay.getCurrentID();
            if (delay.passed()) {
                delay.run();
                queue.remove(id);
                if (id == 0) {
                    if (queue.size() > 0) {
                        while (queue.size() > 0 && queue.get(0).passed()) {
                            queue.get(0).run();
                            queue.remove(0);
                        }
                    } else {
                        if (!bukkitMode) {
                            stop();
                        }
                    }
                }
                return true;
            }
            return false;
        }

        public synchronized DelayedScript delay(long time, Script.ScriptThread thread, RunEnvironment env)
        {

            DelayedScript dScript = new DelayedScript(time, thread, env);
            add(dScript);
            return dScript;
        }

    }
}

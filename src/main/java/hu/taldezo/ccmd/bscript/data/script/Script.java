/*
 * Holds a line-based script and its interpreter. A ScriptThread owns the list of lines and
 * executes them through a LineExecutor against a RunEnvironment, which carries the position,
 * interruption flag and locals. executionLoop runs lines until the environment is interrupted or
 * the end is reached, and after 100 ms of running hands the rest to the RunTimer. For each line
 * the executor fills in "$?" reads and handles echo lines, then substitutes global and "this."
 * names, applies the shell's requirement check, and picks a branch by prefix: slash commands,
 * WorldEdit lines, backslash control commands including waits, "#go" jumps to labels, chat and
 * message lines, or a plain dispatched command.
 */
package hu.taldezo.ccmd.bscript.data.script;

import hu.satoru.ccmd.CCKernel;
import hu.satoru.ccmd.CCShell;
import hu.satoru.ccmd.command.CCCArgs;
import hu.satoru.ccmd.command.RequirementChecker;
import hu.satoru.ccmd.we.WorldEditAddon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Script
{
    /**
     * Package-private and null by default; getSchematic reads it.
     */
    Schematic schema;

    public Schematic getSchematic()
    {
        return schema;
    }

    public static class Schematic
    {

    }



    public static abstract class ScriptObject {

        abstract public void run(RunEnvironment env);

    }

    public static class ScriptThread extends ScriptObject implements Iterable<String>
    {
        /**
         * An implementation handles one line and moves the environment's position itself, with
         * next or setPosition, because executionLoop never advances it.
         */
        public interface ILineExecutor {
            void executeLine(RunEnvironment env, String line);
        }

        public abstract static class LineExecutor implements ILineExecutor {

            /**
             * Keeps its thread so "#go" can search its lines and "\wait" can reschedule it.
             */
            public static class MyLineExecutor extends LineExecutor {

                private ScriptThread thread;

                public MyLineExecutor(ScriptThread lines) {
                    this.thread = lines;
                }

                @Override
                public void executeLine(RunEnvironment env, String line)
                {
                    Matcher mSet, mGet;
                    // Reads are substituted only on lines that do not match the edit pattern; each
                    // "$?name" becomes getLocalVariableValue of the full match, quoted so a "$" or
                    // "\" in a value is inserted literally.
                    if (!(mSet = RunEnvironment.LOCAL_VARIABLE_EDIT_REGEX.matcher(line)).find()) {
                        //not matched local var setting
                        //check for local var reading
                        mGet = RunEnvironment.LOCAL_VARIABLE_READ_REGEX.matcher(line);
                        StringBuffer read = new StringBuffer();
                        while (mGet.find()) {
                            mGet.appendReplacement(read, Matcher.quoteReplacement(env.getLocalVariableValue(mGet.group(1))));
                        }
                        line = mGet.appendTail(read).toString();
                        //check for echo command
                        if (line.toLowerCase().startsWith("echo ") || line.toLowerCase().startsWith("chat ")) {
                            (env.getRunner() != null ? env.getRunner() : Bukkit.getConsoleSender())
                                    .sendMessage(RunEnvironment.colorize(line.substring(5, line.length()).trim()));
                            // Echo and chat lines print the rest of the line, colorized, to the
                            // runner or to the console when there is none, and advance here
                            // because they return before substitution, requirements and dispatch.
                            env.next();
                            return;
                        }
                    } else if (mSet.group(1) != "!" && mSet.group(1) != "+" && mSet.group(1) != "-" && mSet.group(1) != "/") {
                        // Edit lines are not applied to locals here; they go on through the same
                        // substitution and dispatch as other lines.
                        mSet.group(1);
                    }

                    line = CCShell.getShell().getVariables().replaceVariableLinks(line);
                    line = env.replaceLocalVars(line);

                    // A line failing its requirements is reported to the runner and skipped;
                    // otherwise the checker's cleaned command replaces the line.
                    RequirementChecker rc = new RequirementChecker(CCShell.getShell(), line);
                    if (!rc.passedAllRequirements()) {
                        rc.reportToSender(env.getRunner());
                        env.next();
                        return;
                    }
                    line = rc.getCleanCommand();

                    // One slash is stripped before dispatch, so "/say hi" runs "say hi"; two
                    // slashes take the branch below.
                    if (line.startsWith("/") && !line.startsWith("//")) {
                        Bukkit.dispatchCommand(env.getRunner(), line.substring(1));
                    } else if (line.startsWith("//")) {
                        if (line.startsWith("//cc")) {
                            WorldEditAddon we = (WorldEditAddon) CCShell.getShell().getAddons().getByClass(WorldEditAddon.class);
                            if (!we.isEnabled()) {
                                env.inform("§7Serverside WE is not enabled now.");
                            } else {
                                // The first token carries flags: "*" runs the rest as the server
                                // instead of as the runner, and "-" sets the boolean passed along;
                                // "//cc*- set stone" becomes runLine_server("set stone", true).
                                // With no space the whole line is the token and the rest is empty.
                                int space = line.indexOf(" ");
                                if (space == -1) {
                                    space = line.length();
                                }
                                String weLine = space < line.length() ? line.substring(space + 1) : "";
                                if (line.substring(0, space).contains("*")) {
                                    we.getCommandExecutor().runLine_server(weLine, line.substring(0, space).contains("-"));
                                } else {
                                    we.getCommandExecutor().runLine_player(env.getRunner(), weLine, line.substring(0, space).contains("-"));
                                }
                            }
                        } else {
                            // Other double-slash lines are dispatched whole, keeping both slashes.
                            Bukkit.dispatchCommand(env.getRunner(), line);
                        }
                    } else if (line.startsWith("\\")) {
                        //control commands
                        if (line.equalsIgnoreCase("\\stop") || line.equalsIgnoreCase("\\exit") || line.equalsIgnoreCase("\\interrupt")) {
                            // Returns without next, so the position still points at this line.
                            env.interrupt();
                            return;
                        } else if (line.toLowerCase().startsWith("\\wait")) {
                            // Splits the text into a number and an optional unit: "2.5s" waits
                            // 2500 ms, "500ms" 500 ms, "1 m" 60000 ms, and a bare "3" means
                            // seconds, 3000 ms; an unknown unit such as "2x" is reported and
                            // interrupts the run.
                            String text = line.substring("\\wait".length()).trim().toLowerCase();
                            Matcher waitMatcher = Pattern.compile("([\\d\\.]+)(.+)?").matcher(text);
                            if (!waitMatcher.matches()) {
                                env.inform("§4[§7Line#" + (env.getPosition() + 1) + "§4]§7 §7No digits in delay: §c" + text);
                                env.interrupt();
                                return;
                            }
                            long multiplier =
                                    waitMatcher.group(2) == null ? 1000 : //default =  second(s)
                                            text.endsWith("ms") ? 1 //milisecond(s)
                                                    : text.endsWith("s") ? 1000 //second(s)
                                                    : text.endsWith("m") ? 60000 //minute(s)
                                                    : text.endsWith("h") ? 3600000 //hour(s)
                                                                    : 0; //unknown time unit
                            if (multiplier == 0) {
                                env.inform("§4[§7Line#" + (env.getPosition() + 1) + "§4]§7 Invalid time unit: " + waitMatcher.group(1) + "§c" + waitMatcher.group(2));
                                env.interrupt();
                                return;
                            }
                            double time;
                            String timeText = waitMatcher.group(1);
                            try {
                                // The digit pattern also accepts text such as "1.2.3", which fails
                                // to parse here.
                                time = Double.parseDouble(timeText);
                            } catch (NumberFormatException nfe) {
                                env.inform("§4[§7Line#" + (env.getPosition() + 1) + "§4]§7 Invalid delay: §c" + timeText);
                                env.interrupt();
                                return;
                            }
                            // Interrupting ends executionLoop after this line; the method then
                            // falls through to next below, and the queued entry clears the flag
                            // when it resumes the thread.
                            env.interrupt();
                            env.delay(thread, (long) (time * multiplier));
                        } else {
                            // Other backslash lines build arguments from the line after its first
                            // two characters, split on spaces, run them through the shell's
                            // command handler, and also dispatch the whole line to Bukkit.
                            CCCArgs cmd = new CCCArgs(env.getRunner(), CCKernel.getKernel().getCommand_CC(), "cc", line.substring(2).split(" "));
                            CCShell.getShell().getCommandHandler().runCleverCommand(cmd);
                            Bukkit.dispatchCommand(env.getRunner(), line);
                        }
                    } else if (line.startsWith("#")) {
                        // Spaces are removed and case folded, so "#go Loop" looks for a line
                        // equal, ignoring spaces and case, to "#label:loop"; other "#" lines,
                        // labels included, only advance.
                        line = line.replaceAll(" ", "").toLowerCase();
                        if (line.startsWith("#go")) {
                            line = line.substring(3);
                            for (int i = 0; i < thread.lines.size(); i++) {
                                String candidate = thread.lines.get(i);
                                if (candidate.startsWith("#") && candidate.replaceAll(" ", "").equalsIgnoreCase("#label:" + line)) {
                                    env.jumped();
                                    // The position lands on the label line itself and next is
                                    // skipped, so the label runs next as a no-op; more than 100
                                    // jumps in this environment stop the run.
                                    env.setPosition(i);
                                    if (env.getTimesJumped() > 100) {
                                        env.getRunner().sendMessage("§7[§eEXECUTION§7] JumpsOver100! - force interruption");
                                        env.interrupt();
                                        return;
                                    }
                                    return;
                                }
                            }
                            // An unknown label is reported and execution goes on with the next
                            // line.
                            env.inform("§7Missing label: §f" + line);
                        }
                    } else if (line.startsWith("<chat>")) {
                        // Only player runners can chat; for others the line does nothing.
                        if (env.getRunner() instanceof Player) {
                            ((Player) env.getRunner()).chat(line.substring("<chat>".length()).trim());
                        }
                    } else if (line.startsWith("<blank>")) {
                        // Goes through the environment's channel rather than straight to the
                        // runner.
                        env.inform(RunEnvironment.colorize(line.substring("<blank>".length()).trim()));
                    } else { //command
                        Bukkit.dispatchCommand(env.getRunner(), line);
                    }
                    env.next();
                }
            }
        }

        /**
         * Built by the constructors through createExecutor; executionLoop creates its own executor
         * on each call instead of using this field.
         */
        private LineExecutor exe;

        protected LineExecutor createExecutor()
        {
            return new LineExecutor.MyLineExecutor(this);
        }

        public LineExecutor getExecutor()
        {
            return exe;
        }

        /**
         * The list constructor stores the given list itself, so later changes by the caller show
         * up in the script.
         */
        protected ArrayList<String> lines;

        public ScriptThread()
        {
            this.lines = new ArrayList<String>();
            this.exe = createExecutor();
        }

        public ScriptThread(ArrayList<String> lines)
        {
            this.lines = lines;
            this.exe = createExecutor();
        }

        /**
         * Rewinds only the position; the interruption flag, jump count and locals carry over from
         * earlier runs.
         */
        public void begin(RunEnvironment env) {
            env.setPosition(0);
            run(env);
        }

        @Override
        public void run(RunEnvironment env)
        {
            executionLoop(env);
        }

        /**
         * Once a line finishes more than 100 ms after the loop began, the rest is queued with the
         * RunTimer 100 ms later and this call returns; the continuation resumes from the
         * environment's position at that moment.
         */
        protected void executionLoop(RunEnvironment env)
        {
            if (env.getPosition() >= lines.size()) {
                return;
            }
            LineExecutor exe = createExecutor();
            long time = System.currentTimeMillis();
            while (!env.isInterrupted() && env.getPosition() < lines.size()) {
                exe.executeLine(env, lines.get(env.getPosition()));
                long now = System.currentTimeMillis();
                if (now - time > 100) {
                    RunEnvironment.RunTimer.getInstance().delay(100, this, env); //continue later through the timer after 100 ms of running
                    return;
                }
            }
        }

        public void runFrom(RunEnvironment env, int index) {
            env.setPosition(index);
            run(env);
        }

        public int length() {
            return lines.size();
        }

        public String get(int index) {
            return lines.get(index);
        }

        public boolean append(String line) {
            lines.add(line);
            return true;
        }

        /**
         * An index equal to length is allowed and appends.
         */
        public void insert(int index, String line) {
            if (index < 0 || index > length()) {
                throw new IndexOutOfBoundsException("index: " + index);
            }
            lines.add(index, line);
        }

        /**
         * Out-of-range indices return false instead of throwing.
         */
        public boolean remove(int index) {
            if (index >= 0 && index < lines.size()) {
                lines.remove(index);
                return true;
            }
            return false;
        }

        /**
         * Returns the replaced line; an index outside 0 to length-1 throws
         * IndexOutOfBoundsException, from the check or from the list.
         */
        public String edit(int index, String line) {
            if (index < 0 || index > length()) {
                throw new IndexOutOfBoundsException("index: " + index);
            }
            String orig = lines.get(index);
            lines.set(index, line);
            return orig;
        }

        /**
         * Iterates the live list, so changing lines during iteration fails fast, as ArrayList
         * iterators do.
         */
        @Override
        public Iterator<String> iterator()
        {
            return lines.iterator();
        }

        /**
         * A fixed placeholder for every instance of this class.
         */
        public String getName() {
            return "<no name>";
        }

    }

}

// Stand-in for Bukkit's scheduler: runs a task after a number of 50 ms ticks, on the server
// thread, when the server calls runDueTasks.
package org.bukkit.scheduler;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Integer, Object[]> tasks = new LinkedHashMap<Integer, Object[]>();
    private int lastId = 0;

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        final int id = ++lastId;
        tasks.put(id, new Object[] { task, System.currentTimeMillis() + delay * 50 });
        return new BukkitTask() {
            @Override public int getTaskId() { return id; }
        };
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    public boolean hasTasks() {
        return !tasks.isEmpty();
    }

    /** Runs each task whose time has come; a task may schedule or cancel others. */
    public void runDueTasks() {
        for (Integer id : tasks.keySet().toArray(new Integer[0])) {
            Object[] task = tasks.get(id);
            if (task != null && (Long) task[1] <= System.currentTimeMillis()) {
                tasks.remove(id);
                ((Runnable) task[0]).run();
            }
        }
    }
}

// Stand-in for Bukkit's PluginManager: calls the @EventHandler methods of registered listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Object[]> handlers = new ArrayList<Object[]>();

    /**
     * The plugin argument is ignored, where Bukkit throws if the plugin is not enabled; only
     * public methods are scanned, where Bukkit also takes the listener class's own non-public
     * ones.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                method.setAccessible(true);
                handlers.add(new Object[] { listener, method });
            }
    }

    /** Handlers run by priority, then in the order they were registered. */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values())
            for (Object[] handler : new ArrayList<Object[]>(handlers)) {
                Method method = (Method) handler[1];
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                if (annotation.priority() != priority || !method.getParameterTypes()[0].isInstance(event))
                    continue;
                if (annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
                    continue;
                try {
                    method.invoke(handler[0], event);
                } catch (InvocationTargetException e) {
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
    }
}

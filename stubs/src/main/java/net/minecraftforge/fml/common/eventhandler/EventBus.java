// Stand-in for Forge 1.8.9's net.minecraftforge.fml.common.eventhandler.EventBus (see README, stubs/).
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class EventBus {
    private final Set<Object> targets = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private volatile List<Listener> listeners = new ArrayList<Listener>();

    public synchronized void register(Object target) {
        if (!targets.add(target)) {
            return;
        }
        List<Listener> next = new ArrayList<Listener>(listeners);
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            // Forge also finds @SubscribeEvent on a supertype's overridden method and throws
            // IllegalArgumentException for an annotated method without exactly one Event
            // parameter; this stub reads only the annotation on the public method itself and
            // silently skips such methods.
            if (sub == null || Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            // The method is public, but its class may not be (e.g. a nested class).
            method.setAccessible(true);
            next.add(new Listener(target, method, sub));
        }
        // A stable sort keeps registration order within one priority.
        Collections.sort(next, new Comparator<Listener>() {
            @Override
            public int compare(Listener a, Listener b) {
                return a.priority.compareTo(b.priority);
            }
        });
        listeners = next;
    }

    public synchronized void unregister(Object target) {
        targets.remove(target);
        List<Listener> next = new ArrayList<Listener>();
        for (Listener l : listeners) {
            if (l.target != target) {
                next.add(l);
            }
        }
        listeners = next;
    }

    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (!l.type.isInstance(event) || (event.isCanceled() && !l.receiveCanceled)) {
                continue;
            }
            try {
                l.method.invoke(l.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCanceled();
    }

    private static class Listener {
        final Object target;
        final Method method;
        final Class<?> type;
        final EventPriority priority;
        final boolean receiveCanceled;

        Listener(Object target, Method method, SubscribeEvent sub) {
            this.target = target;
            this.method = method;
            this.type = method.getParameterTypes()[0];
            this.priority = sub.priority();
            this.receiveCanceled = sub.receiveCanceled();
        }
    }
}

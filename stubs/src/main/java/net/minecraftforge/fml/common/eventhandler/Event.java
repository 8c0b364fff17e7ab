// Stand-in for Forge 1.8.9's net.minecraftforge.fml.common.eventhandler.Event (see README, stubs/).
package net.minecraftforge.fml.common.eventhandler;

/**
 * Forge's Event also has a Result (allow, deny, default); this stub has none.
 */
public class Event {
    private boolean canceled;

    public Event() {
    }

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new IllegalArgumentException("Attempted to cancel a non-cancelable event: " + getClass().getName());
        }
        canceled = cancel;
    }
}

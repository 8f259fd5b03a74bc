/*
 * Holds a future's three volatile fields and, once per class load, picks how they are changed
 * atomically. The updaters find the fields by name, so renaming thread, next, waiters, listeners
 * or result breaks them, and any failure falls back to the synchronized support.
 */
package app.util;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * The state of a future: its waiters, listeners and result, changed only through updaters.
 */
public class FutureState {
    /**
     * Field updaters where the runtime allows them; otherwise locking, and useSynchronized is set.
     */
    public static final Support updaters;
    public static final boolean useSynchronized;

    public volatile Object result;
    public volatile Listeners listeners;
    public volatile Waiter waiters;

    static {
        Support chosen;
        boolean locking = false;
        // newUpdater throws when a named field is missing, of another type, not volatile or not
        // accessible; catching Throwable sends errors down the locking path too.
        try {
            chosen = new FieldUpdaters(
                    AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Thread.class, "thread"),
                    AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Waiter.class, "next"),
                    AtomicReferenceFieldUpdater.newUpdater(FutureState.class, Waiter.class, "waiters"),
                    AtomicReferenceFieldUpdater.newUpdater(FutureState.class, Listeners.class, "listeners"),
                    AtomicReferenceFieldUpdater.newUpdater(FutureState.class, Object.class, "result"));
        } catch (Throwable e) {
            chosen = new SynchronizedUpdaters();
            locking = true;
        }
        // Assigned once after the try, so both finals get a value on every path.
        updaters = chosen;
        useSynchronized = locking;
    }
}

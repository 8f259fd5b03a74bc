/*
 * A linked node holding a thread: the no-arg constructor stores the current thread through
 * FutureState.updaters, while NONE holds none.
 */
package app.util;

public final class Waiter {
    public static final Waiter NONE = new Waiter(0);
    
    
    public volatile Thread thread;
    public volatile Waiter next;

    
    public Waiter() {
        FutureState.updaters.setThread(this, Thread.currentThread());
    }

    
    public Waiter(int i) {
    }
}

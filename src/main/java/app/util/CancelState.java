/*
 * Holds a cancellation cause. The static block builds shared cancelled and not-cancelled
 * instances, both with a null cause, only when FutureState.useSynchronized is false; when it is
 * true, both stay null.
 */
package app.util;

import java.util.concurrent.CancellationException;

public final class CancelState {
    public static CancelState cancelled;
    public static CancelState notCancelled;
    public final Throwable cause;

    static {
        CancelState cancelState;
        CancelState cancelState2;
        if (FutureState.useSynchronized) {
            cancelState = null;
            cancelState2 = null;
        } else {
            cancelState2 = new CancelState(false, null);
            CancelState cancelState3 = new CancelState(true, null);
            cancelState = cancelState3;
        }
        cancelled = cancelState;
        notCancelled = cancelState2;
    }

    /**
     * Only the cause is stored.
     */
    public CancelState(boolean mayInterruptIfRunning, CancellationException cause) {
        this.cause = cause;
    }
}

package app.util;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FieldUpdaters extends Support {
    public final AtomicReferenceFieldUpdater completionUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater resultUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;

    /**
     * Parameter order differs from field order: callers pass thread, next, state, completion, then
     * result updaters.
     */
    public FieldUpdaters(
            AtomicReferenceFieldUpdater threadUpdater,
            AtomicReferenceFieldUpdater nextUpdater,
            AtomicReferenceFieldUpdater stateUpdater,
            AtomicReferenceFieldUpdater completionUpdater,
            AtomicReferenceFieldUpdater resultUpdater
    ) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.stateUpdater = stateUpdater;
        this.completionUpdater = completionUpdater;
        this.resultUpdater = resultUpdater;
    }


    @Override
    public final boolean casTail(FutureState futureState, Waiter waiter, Waiter waiter2) {
        // Retries only while the field still holds waiter; once another thread has changed it,
        // returns false instead of overwriting.
        while (!this.stateUpdater.compareAndSet(futureState, waiter, waiter2)) {
            if (this.stateUpdater.get(futureState) != waiter) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final void setNext(Waiter waiter, Waiter waiter2) {
        // lazySet is an ordered store without a full fence; other threads are guaranteed to see it
        // once this thread makes a later volatile write.
        this.nextUpdater.lazySet(waiter, waiter2);
    }

    @Override
    public final void setThread(Waiter waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }

    @Override
    public final boolean casCompletion(FutureState futureState, Listeners listeners, Listeners listeners2) {
        while (!this.completionUpdater.compareAndSet(futureState, listeners, listeners2)) {
            if (this.completionUpdater.get(futureState) != listeners) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final boolean casResult(FutureState futureState, Object obj, Object obj2) {
        while (!this.resultUpdater.compareAndSet(futureState, obj, obj2)) {
            if (this.resultUpdater.get(futureState) != obj) {
                return false;
            }
        }

        return true;
    }
}

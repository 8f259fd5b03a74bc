/*
 * Provides Support's compare-and-set and ordered-write operations for FutureState and Waiter
 * through AtomicReferenceFieldUpdater instances handed in by the caller. It is the lock-free
 * counterpart to SynchronizedUpdaters. Each cas method loops on compareAndSet and returns false
 * only once the field no longer holds expect; a failed attempt while the field still reads expect
 * is retried.
 */
package app.util;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FieldUpdaters extends Support {
    public final AtomicReferenceFieldUpdater completionUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater resultUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;

    /**
     * Each updater must already be bound to its field. The parameters come in the order thread,
     * next, state, completion, result, which differs from the declaration order above.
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
    public final boolean casTail(FutureState futureState, Waiter expect, Waiter update) {
        // Retries only while the field still holds expect; once another thread has changed it,
        // returns false instead of overwriting.
        while (!this.stateUpdater.compareAndSet(futureState, expect, update)) {
            if (this.stateUpdater.get(futureState) != expect) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final void setNext(Waiter waiter, Waiter next) {
        // lazySet is an ordered store that other threads may see later than a volatile write would
        // become visible.
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override
    public final void setThread(Waiter waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }

    @Override
    public final boolean casCompletion(FutureState futureState, Listeners expect, Listeners update) {
        while (!this.completionUpdater.compareAndSet(futureState, expect, update)) {
            if (this.completionUpdater.get(futureState) != expect) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final boolean casResult(FutureState futureState, Object expect, Object update) {
        while (!this.resultUpdater.compareAndSet(futureState, expect, update)) {
            if (this.resultUpdater.get(futureState) != expect) {
                return false;
            }
        }

        return true;
    }
}

package app.markdown.block;

import app.util.FutureState;
import app.util.Listeners;
import app.util.Support;
import app.util.Waiter;

/**
 * Walks every node of a document, for a post-processor; Support's update hooks go to the shared
 * updaters.
 */
public final class ChildVisitor extends Support {

    @Override
    public boolean casTail(FutureState futureState, Waiter waiter, Waiter waiter2) {
        return FutureState.updaters.casTail(futureState, waiter, waiter2);
    }

    @Override
    public void setNext(Waiter waiter, Waiter waiter2) {
        FutureState.updaters.setNext(waiter, waiter2);
    }

    @Override
    public void setThread(Waiter waiter, Thread thread) {
        FutureState.updaters.setThread(waiter, thread);
    }

    @Override
    public boolean casCompletion(FutureState futureState, Listeners listeners, Listeners listeners2) {
        return FutureState.updaters.casCompletion(futureState, listeners, listeners2);
    }

    @Override
    public boolean casResult(FutureState futureState, Object obj, Object obj2) {
        return FutureState.updaters.casResult(futureState, obj, obj2);
    }
}

/*
 * Completes font requests as a ResultConsumer. The kind-0 path turns a null result into failure
 * status -3 before delivering it. The other path takes the consumer list for its key out of
 * FontLoader.PENDING while holding FontLoader.LOCK, then calls each consumer after the lock is
 * released.
 */
package app.render;

import app.bundle.Pair;
import app.collection.RequestMap;
import app.functions.ResultConsumer;

import java.util.ArrayList;

/**
 * kind 0 delivers a font result to a Pair. Any other kind sends the result to every callback
 * queued in FontLoader.PENDING under the key in target.
 */
public final class ResultCallback implements ResultConsumer {
    public final int kind;
    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        ArrayList callbacks;
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                FontResult fontResult = (FontResult) obj;
                // A null result becomes status -3, so the Pair always receives a FontResult.
                if (fontResult == null) {
                    fontResult = new FontResult(-3);
                }
                ((Pair) target).deliver(fontResult);
                return;
            default:
                FontResult pendingResult = (FontResult) obj;
                Object lock = FontLoader.LOCK;
                synchronized (lock) {
                    RequestMap pending = FontLoader.PENDING;
                    callbacks = (ArrayList) pending.getOrDefault((String) target, null);
                    // No list means the key was already drained or never queued, so a repeated
                    // delivery does nothing.
                    if (callbacks == null) {
                        return;
                    }
                    pending.remove((String) target);
                }
                // Runs after the lock is released and gives each consumer the same result, in list
                // order.
                for (int index = 0; index < callbacks.size(); index++) {
                    ((ResultConsumer) callbacks.get(index)).accept(pendingResult);
                }
                return;
        }
    }
}

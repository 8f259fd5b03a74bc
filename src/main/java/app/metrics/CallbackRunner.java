/*
 * Removes the matching entries from ScopeOps.callbacks under ScopeOps.lock, then reports to the
 * MainCallback: result 0 becomes true and any other value false.
 */
package app.metrics;

import support.CallbackFilter;
import support.ScopeOps;

import fun.fpa.MainCallback;

public final class CallbackRunner {
   public final MainCallback delegate;

   public CallbackRunner(MainCallback delegate) {
      this.delegate = delegate;
   }

   public final void notifyResult(int result) {
      synchronized(ScopeOps.lock) {
         ScopeOps.callbacks.removeIf(new CallbackFilter(this));
      }

      this.delegate.accept(result == 0);
   }
}

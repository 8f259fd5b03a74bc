/*
 * Implements Support's cas operations by locking the FutureState and comparing by reference. Each
 * cas method returns false without writing when the field no longer holds expect. A cas is atomic
 * only against writers that lock the same FutureState. setNext and setThread are plain writes to
 * Waiter's volatile fields.
 */
package app.util;

public final class SynchronizedUpdaters extends Support {
   @Override
   public final boolean casTail(FutureState futureState, Waiter expect, Waiter update) {
      synchronized(futureState) {
         if (futureState.waiters != expect) {
            return false;
         } else {
            futureState.waiters = update;
            return true;
         }
      }
   }

   @Override
   public final void setNext(Waiter waiter, Waiter next) {
      waiter.next = next;
   }

   @Override
   public final void setThread(Waiter waiter, Thread thread) {
      waiter.thread = thread;
   }

   @Override
   public final boolean casCompletion(FutureState futureState, Listeners expect, Listeners update) {
      synchronized(futureState) {
         if (futureState.listeners != expect) {
            return false;
         } else {
            futureState.listeners = update;
            return true;
         }
      }
   }

   @Override
   public final boolean casResult(FutureState futureState, Object expect, Object update) {
      synchronized(futureState) {
         if (futureState.result != expect) {
            return false;
         } else {
            futureState.result = update;
            return true;
         }
      }
   }
}

package app.util;

/**
 * Same contract as FieldUpdaters, done by locking futureState; it holds only if every write to
 * waiters, listeners and result takes that lock. Values compare by reference.
 */
public final class SynchronizedUpdaters extends Support {
   @Override
   public final boolean casTail(FutureState futureState, Waiter waiter, Waiter waiter2) {
      synchronized(futureState) {
         if (futureState.waiters != waiter) {
            return false;
         } else {
            futureState.waiters = waiter2;
            return true;
         }
      }
   }

   @Override
   public final void setNext(Waiter waiter, Waiter waiter2) {
      // A plain write suffices because Waiter.next and thread are volatile.
      waiter.next = waiter2;
   }

   @Override
   public final void setThread(Waiter waiter, Thread thread) {
      waiter.thread = thread;
   }

   @Override
   public final boolean casCompletion(FutureState futureState, Listeners listeners, Listeners listeners2) {
      synchronized(futureState) {
         if (futureState.listeners != listeners) {
            return false;
         } else {
            futureState.listeners = listeners2;
            return true;
         }
      }
   }

   @Override
   public final boolean casResult(FutureState futureState, Object obj, Object obj2) {
      synchronized(futureState) {
         if (futureState.result != obj) {
            return false;
         } else {
            futureState.result = obj2;
            return true;
         }
      }
   }
}

/*
 * Thread factory that names each new thread with a fixed prefix plus a counter starting at 0.
 * getAndIncrement keeps the numbers distinct across concurrent calls.
 */
package app.concurrent;

import app.strings.StringDecryptor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
   public final AtomicInteger threadCounter = new AtomicInteger(0);

   static {
      // The static block calls StringDecryptor and discards the result.
      StringDecryptor.decrypt(3831507700190252917L);
   }

   @Override
   public final Thread newThread(Runnable task) {
      Thread thread = new Thread(task);
      thread.setName(StringDecryptor.decrypt(3831507760319795061L) + this.threadCounter.getAndIncrement());
      return thread;
   }
}

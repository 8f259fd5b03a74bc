/*
 * Lazily created shared executor backed by a fixed pool of four worker threads named by
 * NamedThreadFactory. getInstance uses double-checked locking on the class with a volatile field,
 * so only one shared instance is built.
 */
package app.concurrent;

import app.plugin.PluginUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor extends PluginUtils {
   public static volatile TaskExecutor instance;
   public final Object lock;
   public ExecutorService pool;

   // Mode 1 sets up the worker pool; any other mode wraps a mode-1 instance.
   public TaskExecutor(int mode) {
      switch (mode) {
         case 1:
            lock = new Object();
            pool = Executors.newFixedThreadPool(4, new NamedThreadFactory());
            return;
         default:
            lock = new TaskExecutor(1);
      }
   }

   public static TaskExecutor getInstance() {
      if (instance != null) {
         return instance;
      } else {
         synchronized(TaskExecutor.class) {
            if (instance == null) {
               // The shared instance is built in mode 0, so its own pool stays null. Its lock
               // field holds an inner mode-1 instance that owns the pool.
               instance = new TaskExecutor(0);
            }

            return instance;
         }
      }
   }
}

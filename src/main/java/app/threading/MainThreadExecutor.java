/*
 * Process-wide singleton that runs Runnables on the main looper's thread. getInstance creates the
 * single instance lazily, and post creates the handler on first use.
 */
package app.threading;

import android.os.Looper;

public final class MainThreadExecutor {
   public static volatile MainThreadExecutor INSTANCE;
   public HandlerHolder holder = new HandlerHolder();

   /**
    * Double-checked locking on the class: the volatile field lets the unsynchronized first check
    * see a fully built instance.
    */
   public static MainThreadExecutor getInstance() {
      if (INSTANCE != null) {
         return INSTANCE;
      }
      synchronized (MainThreadExecutor.class) {
         if (INSTANCE == null) {
            INSTANCE = new MainThreadExecutor();
         }
      }
      return INSTANCE;
   }

   public final void post(Runnable runnable) {
      HandlerHolder holder = this.holder;
      // The handler is built once under holder.lock; later posts skip the lock.
      if (holder.handler == null) {
         synchronized (holder.lock) {
            if (holder.handler == null) {
               holder.handler = HandlerHolder.create(Looper.getMainLooper());
            }
         }
      }
      holder.handler.post(runnable);
   }
}

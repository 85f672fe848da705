package app.threading;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-looper handler, made on first use under lock.
 */
public final class HandlerHolder {
   public final Object lock = new Object();
   public volatile Handler handler;

   public static Handler create(Looper looper) {
      return new Handler(looper);
   }
}

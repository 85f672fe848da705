/*
 * Fixed pool of up to eight named threads: with core equal to maximum and an unbounded TaskQueue,
 * extra tasks wait instead of adding threads.
 */
package app.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool extends ThreadPoolExecutor {

    public ThreadPool(Class<?> owner) {
        super(8, 8, 120, TimeUnit.SECONDS, new TaskQueue(),
              new NamedThreadFactory(owner));
    }

    public static final class TaskQueue extends LinkedBlockingQueue<Runnable> {
    }
}

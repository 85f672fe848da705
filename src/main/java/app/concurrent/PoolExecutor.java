/*
 * Executor that passes tasks to its own ThreadPool, whose threads are named after the owner class.
 * shutdown refuses new tasks and returns at once, while shutdownAndAwait also blocks until every
 * queued and running task has finished.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class PoolExecutor implements Executor {

    public final ThreadPool pool;

    public PoolExecutor(Class<?> owner) {
        pool = new ThreadPool(owner);
    }

    @Override
    public final void execute(Runnable task) {
        pool.execute(task);
    }

    public final void shutdown() {
        pool.shutdown();
    }

    public final void shutdownAndAwait() {
        pool.shutdown();
        boolean interrupted = false;
        // Rechecks every 10 seconds until the pool has terminated.
        while (!pool.isTerminated()) {
            try {
                pool.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // On interrupt it keeps waiting until the tasks finish, then restores the
                // interrupt flag.
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}

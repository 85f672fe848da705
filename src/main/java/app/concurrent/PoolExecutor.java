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

    /**
     * Blocks until all queued tasks finish, rechecking every 10 seconds.
     */
    public final void shutdownAndAwait() {
        pool.shutdown();
        while (!pool.isTerminated()) {
            try {
                pool.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // On interrupt it stops waiting and returns with tasks possibly still running; the
                // interrupt flag is not restored.
                break;
            }
        }
    }
}

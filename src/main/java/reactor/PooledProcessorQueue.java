package reactor;

import java.util.concurrent.Executor;

/**
 * Stand-in for the selector-driven reactor: it has no selector, so every processor handed to it
 * runs at once on the executor, whatever its interest ops.
 */
public final class PooledProcessorQueue implements ProcessorQueue {
    public final Executor executor;
    public final Object selector;

    public PooledProcessorQueue(Executor executor, Object selector) {
        this.executor = executor;
        this.selector = selector;
    }

    @Override
    public void write(Processor processor, int interestOps) {
        enqueue(processor);
    }

    @Override
    public void enqueue(Processor processor) {
        executor.execute(processor);
    }

    @Override
    public void stop() {
    }
}

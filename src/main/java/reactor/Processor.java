package reactor;

/**
 * A unit of channel work that a ProcessorQueue runs.
 */
public interface Processor extends Runnable {
}

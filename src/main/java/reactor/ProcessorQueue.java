/*
 * A dispatcher that also queues processors directly and can be stopped.
 */
package reactor;

import java.io.IOException;

public interface ProcessorQueue extends Dispatcher {
    void enqueue(Processor processor);

    void stop() throws IOException;
}

package reactor;

import java.io.IOException;

/**
 * Takes a processor back to run it when its channel is ready for the given interest ops.
 */
public interface Dispatcher {
    void write(Processor processor, int interestOps) throws IOException;
}

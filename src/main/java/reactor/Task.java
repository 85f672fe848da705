package reactor;

import java.nio.channels.SelectableChannel;

/**
 * A processor bound to one channel.
 */
public interface Task extends Processor {
    SelectableChannel getChannel();

    void cancel();
}

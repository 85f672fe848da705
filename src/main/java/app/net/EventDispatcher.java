package app.net;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger;
import logging.LoggerFactory;

/**
 * INTERNAL: provides observer [event] mechanisms.
 *
 */
public final class EventDispatcher implements EventBus {
    
    /**
     * Built once per class; tracing is checked before the message is assembled to avoid building
     * it when disabled.
     */
    public static final Logger LOG = LoggerFactory.getLogger(EventDispatcher.class);

    // --- State ---

    public final CopyOnWriteArrayList listeners;

    public final void fireEvent(Event event) {
        if (LOG.isTraceEnabled()) {
            LOG.trace(new StringBuilder("fireEvent: ").append(event.getClass().
                    getCanonicalName()).toString());
        }
        // Copy-on-write iteration sees a snapshot, so listeners added during dispatch are not
        // visited.
        Iterator i = this.listeners.iterator();
        // With no listeners the event is dropped silently.
        while (i.hasNext()) {
            ((Listener) i.next()).onEvent(event);
        }
    }

    // --- ctor ---

    public EventDispatcher() {
        listeners = new CopyOnWriteArrayList();
    }

    // Helpers

    public interface Listener {
        void onEvent(Event event);
    } // interface Listener

} // class EventDispatcher

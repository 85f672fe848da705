/*
 * Event that carries only the PeerChannel given at construction, held in a final field.
 */
package app.net;

import peer.PeerChannel;

public final class EventWrapper implements Event {
    public final PeerChannel channel;

    // --- ctor ---
    
    public EventWrapper(PeerChannel channel0) {
        this.channel = channel0;
    }

} // class EventWrapper

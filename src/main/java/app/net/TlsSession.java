/*
 * Plays several connection roles selected by kind: kind 1 owns an Acceptor and an inner kind-2
 * session, kind 2 holds a PoolExecutor and a PooledProcessorQueue, kind 3 holds a SocketChannel
 * with its SSLEngine, and kind 0 holds a peer channel, a handler and a label. The untyped target,
 * channel and delegate fields are cast per role, so each method works only on the kinds that
 * stored the matching types. setUpConnection on a kind-1 session builds a processor and queues it
 * on its inner session's queue.
 */
package app.net;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.HashMap;

import javax.net.ssl.SSLEngine;

import app.concurrent.NamedWorker;
import app.concurrent.PoolExecutor;

import peer.PeerChannel;
import peer.PeerHandler;

import reactor.PooledProcessorQueue;
import reactor.Processor;
import reactor.ProcessorQueue;

import server.Endpoint;

import session.ChannelPair;

import transport.Acceptor;
import transport.Connection;
import transport.ConnectionSetup;
import transport.PlainProcessor;
import transport.SecureChannel;
import transport.TlsProcessor;
import net.talletra.Transport;

public final class TlsSession implements Event, SecureChannel, ProcessorQueue, ConnectionSetup {
    
    public final Object target;

    public final Object channel;

    public int kind;

    public final Object delegate;

    /**
     * Expects the SocketChannel stored by the socket-and-engine constructor.
     */
    @Override
    public final SocketChannel getChannel() {
        return (SocketChannel) this.channel;
    }

    /**
     * write and enqueue forward to delegate, where the kind-2 set-up stores its
     * PooledProcessorQueue.
     */
    @Override
    public final void write(Processor processor, int keys) throws
            IOException {
        ((ProcessorQueue) this.delegate).write(processor, keys);
    }

    @Override
    public final void enqueue(Processor processor) {
        ((ProcessorQueue) this.delegate).enqueue(processor);
    }

    /**
     * May be null, and setUpConnection reads null as a plain connection.
     */
    @Override
    public final SSLEngine getEngine() {
        return (SSLEngine) this.target;
    }

    @Override
    public final void setUpConnection(TlsSession session) {
        // Only kind 1 stores a ChannelPair in channel.
        ChannelPair pair = (ChannelPair) this.channel;
        // The engine comes from the argument session, not this one: null selects PlainProcessor
        // and anything else selects TlsProcessor.
        SSLEngine engine = (SSLEngine) session.target;
        Connection wrapper = new Connection(
                session, pair.session, pair.attachment);
        // set-up connection
        Processor processor = (engine != null) ?
            new TlsProcessor(wrapper, pair.session) :
            new PlainProcessor(wrapper, pair.session);
        ((TlsSession) this.target).enqueue(processor);
    }

    @Override
    public final void stop() throws IOException {
        // Kind 1 interrupts its acceptor and stops its inner session; kind 2 shuts down the
        // executor and stops the queue; the other kinds hold neither.
        switch (kind) {
        default:
            break;
        case 2:
            ((PoolExecutor) this.target).shutdown();
            ((ProcessorQueue) this.delegate).stop();
            break;
        case 1:
            ((NamedWorker) this.delegate).thread.interrupt();
            ((TlsSession) this.target).stop();
            break;
        }
    }

    // --- ctor ---
    
    public TlsSession(SocketChannel connection, SSLEngine engine) {
        this.kind = 3;
        this.delegate = new HashMap();
        this.target = engine;
        this.channel = connection;
    }

    @SuppressWarnings ({"unchecked", "rawtypes"})
    public TlsSession(Endpoint bindAddress) throws IOException {
        this.kind = 1;
        // Scope 2 takes the executor branch of the scope constructor, so building the inner
        // session does not recurse further.
        this.target = new TlsSession(bindAddress, 2);
        this.channel = new ChannelPair((TlsSession) this.target);
        this.delegate = new Acceptor(
                bindAddress, (TlsSession) this.target);
    }

    @SuppressWarnings ({"unchecked", "rawtypes"})
    public TlsSession(Endpoint bindAddress, int scope) throws IOException {
        this.kind = scope;
        switch (this.kind) {
        // Any scope other than 2 becomes kind 1, so scope 0 or 3 yields an acceptor-owning session
        // rather than those roles.
        default:
            // same set-up as TlsSession(Endpoint)
            this.kind = 1;
            this.target = new TlsSession(bindAddress, 2);
            this.channel = new ChannelPair((TlsSession) this.target);
            this.delegate = new Acceptor(
                    bindAddress, (TlsSession) this.target);
            break;
        case 2:
            // Held in target, where stop() shuts it down; the queue built on it receives the
            // enqueued processors.
            PoolExecutor executor = new PoolExecutor(Transport.class);
            this.target = executor;
            this.delegate = new PooledProcessorQueue(executor, null);
            // channel keeps the bind Endpoint itself.
            this.channel = bindAddress;
            break;
        }
    }

    public TlsSession(PeerChannel peer, PeerHandler handler, String label) {
        this.kind = 0;
        this.channel = peer;
        this.target = handler;
        this.delegate = label;
    }

} // class TlsSession

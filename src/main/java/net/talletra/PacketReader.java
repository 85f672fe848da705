package net.talletra;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * Hands one queued packet to a channel.
 */
public final class PacketReader {
    public final PacketQueue queue;
    public final Packet packet;

    public PacketReader(PacketQueue queue, Packet packet) {
        this.queue = queue;
        this.packet = packet;
    }

    public int read(SocketChannel channel) throws IOException {
        return packet.writeTo(channel);
    }

    public int length() {
        return packet.length();
    }

    /**
     * Closes the packet and takes it off the queue.
     */
    public void close() {
        packet.close();
        queue.packets.remove(packet);
    }
}

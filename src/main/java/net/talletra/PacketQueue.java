package net.talletra;

import java.util.PriorityQueue;

/**
 * Packets waiting to be written, earliest first.
 */
public final class PacketQueue {
    public final int capacity;
    public final PriorityQueue<Packet> packets = new PriorityQueue<>();

    public PacketQueue(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Drops the packets that have nothing left to write.
     */
    public void flush() {
        packets.removeIf(packet -> !packet.isReadable());
    }

    /**
     * A reader over the earliest packet, or null when the queue is empty.
     */
    public PacketReader nextReader() {
        Packet packet = packets.peek();
        return packet == null ? null : new PacketReader(this, packet);
    }
}

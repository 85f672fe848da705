/*
 * Tests ThreadSafeHeap and MainDispatcherLoader. A heap of Node values is built, one node is
 * removed by the index the heap stored in it, and the rest drain in ascending order; a separate
 * test checks that a factory of priority 10 supplies the loaded main dispatcher.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import coroutines.MainCoroutineDispatcher;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class DispatchTest {

    /**
     * A heap node that records the heap and index the heap gives it, and orders by value.
     */
    static final class Node implements ThreadSafeHeapNode, Comparable<Node> {
        final int value;
        ThreadSafeHeap<?> heap;
        int index;

        Node(int value) {
            this.value = value;
        }

        @Override
        public void setHeap(ThreadSafeHeap<?> heap) {
            this.heap = heap;
        }

        @Override
        public void setIndex(int i) {
            index = i;
        }

        @Override
        public int compareTo(Node other) {
            return Integer.compare(value, other.value);
        }
    }

    @Test
    public void heapRemovesByIndexAndYieldsTheRestInOrder() {
        ThreadSafeHeap<Node> heap = new ThreadSafeHeap<>();
        Node three = new Node(3);
        for (Node node : new Node[]{new Node(5), new Node(1), three, new Node(4), new Node(2), new Node(6)}) {
            heap.add(node);
        }
        assertSame(heap, three.heap);
        synchronized (heap) {
            assertSame(three, heap.removeAt(three.index));
        }
        assertNull(three.heap);
        assertEquals(-1, three.index);
        List<Integer> order = new ArrayList<>();
        // removeFirst returns null once the heap is empty, which ends the loop; 3 is absent from
        // the drained order because it was removed above.
        for (Node node; (node = heap.removeFirst()) != null; ) {
            order.add(node.value);
        }
        assertEquals(List.of(1, 2, 4, 5, 6), order);
    }

    /** Registered for the tests in META-INF/services beside the app's own factory. */
    public static final class HighPriorityFactory implements MainDispatcherFactory {
        static final MainCoroutineDispatcher DISPATCHER = new MainCoroutineDispatcher() {
            @Override
            public void dispatch(Runnable block) {
                // Runs each block at once on the calling thread.
                block.run();
            }
        };

        @Override
        public int getLoadPriority() {
            return 10;
        }

        @Override
        public MainCoroutineDispatcher createDispatcher(List<? extends MainDispatcherFactory> allFactories) {
            // Gives its dispatcher only when exactly two factories are listed, this one and the
            // app's own, and null otherwise.
            return allFactories.size() == 2 ? DISPATCHER : null;
        }

        @Override
        public String hintOnError() {
            return null;
        }
    }

    @Test
    public void loaderTakesTheDispatcherOfTheHighestPriorityFactory() {
        assertSame(HighPriorityFactory.DISPATCHER, MainDispatcherLoader.dispatcher);
    }
}

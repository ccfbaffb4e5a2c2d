/*
 * Bounded FIFO built on an ArrayDeque. Every method locks the buffer, so calls from several
 * threads see a single order.
 */
package util;

import java.util.ArrayDeque;
import java.util.NoSuchElementException;

/**
 * Keeps the last capacity items added; adding to a full buffer drops the oldest. Index 0 is the
 * oldest item kept.
 */
public final class RingBuffer<T> {
    private final int capacity;
    private final ArrayDeque<T> items = new ArrayDeque<>();

    public RingBuffer(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(T item) {
        // With capacity 0, the first add calls removeFirst on an empty deque, which throws. With
        // capacity 3, adding a, b, c and d keeps b, c and d.
        if (items.size() == capacity) {
            items.removeFirst();
        }
        items.addLast(item);
    }

    /**
     * Throws NoSuchElementException for an index outside 0..size() - 1.
     */
    public synchronized T get(int index) {
        if (index < 0 || index >= items.size()) {
            throw new NoSuchElementException("index " + index + " of " + items.size());
        }
        int i = 0;
        // Walks from the oldest item, so get takes time linear in the size; after the example
        // above, get(0) returns b.
        for (T item : items) {
            if (i++ == index) {
                return item;
            }
        }
        throw new NoSuchElementException();
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized void clear() {
        items.clear();
    }
}

package app.common;

import java.util.LinkedList;

/**
 * A list that keeps only its newest capacity entries: adding to a full one drops the oldest.
 */
public class BoundedQueue<E> extends LinkedList<E> {
    private final int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(E element) {
        // Only add trims the list; addFirst and addLast do not. A capacity of 0 or less throws
        // NoSuchElementException once the list is empty.
        while (size() >= capacity) {
            removeFirst();
        }
        return super.add(element);
    }
}

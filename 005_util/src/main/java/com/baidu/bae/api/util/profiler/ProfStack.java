package com.baidu.bae.api.util.profiler;

import java.util.ArrayList;
import java.util.List;

/**
 * Last-in first-out stack of profiler frames.
 */
public class ProfStack<T> {
    private List<T> items = new ArrayList<T>();

    public void push(T item) {
        items.add(item);
    }

    /**
     * Removes and returns the top item, or null when the stack is empty.
     */
    public T pop() {
        if (items.isEmpty()) {
            return null;
        }
        // The top is the list's end, so pop shifts no elements.
        return items.remove(items.size() - 1);
    }

    public void clear() {
        items.clear();
    }
}

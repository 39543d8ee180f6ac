/*
 * Immutable holder of one non-negative property index; create is the only way to build one, and it
 * rejects a negative index with IllegalArgumentException.
 */
package com.cyleno.stats.impl.analyzer;

public final class PropertyFilter {
    private final int index;

    private PropertyFilter(int index) {
        this.index = index;
    }

    public static PropertyFilter create(int filteredIndex) {
        if (filteredIndex < 0) {
            throw new IllegalArgumentException("Invalid index: " + filteredIndex);
        }
        return new PropertyFilter(filteredIndex);
    }

    public int getFilteredPropertyIndex() {
        return index;
    }
}

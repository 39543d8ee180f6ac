package com.cyleno.filtering.impl;

/**
 * Store of filters kept between uses; the history settings clear it when the depth or the
 * segments change. Nothing in this build puts filters into it, so clearing has nothing to drop.
 */
public final class FilterStorage {

    private static final FilterStorage DEFAULT = new FilterStorage();

    private FilterStorage() {
    }

    public static FilterStorage getDefault() {
        return DEFAULT;
    }

    public void clear() {
    }
}

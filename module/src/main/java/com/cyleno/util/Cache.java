package com.cyleno.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps objects built for a combination size and a pool size; the memory they take may be
 * reclaimed when it runs low. Callers lock the cache around get and put.
 */
class Cache<T> {

    private final Map<Long, SoftReference<T>> map = new HashMap<Long, SoftReference<T>>();

    T get(int comboSize, int poolSize) {
        SoftReference<T> ref = map.get(key(comboSize, poolSize));
        return null == ref ? null : ref.get();
    }

    void put(int comboSize, int poolSize, T value) {
        map.put(key(comboSize, poolSize), new SoftReference<T>(value));
    }

    private static Long key(int comboSize, int poolSize) {
        return ((long) comboSize << 32) | (poolSize & 0xffffffffL);
    }
}

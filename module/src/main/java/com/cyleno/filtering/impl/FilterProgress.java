package com.cyleno.filtering.impl;

import com.cyleno.core.api.TaskController;

/**
 * Receives the counts of the threads running filters, and their errors.
 */
public interface FilterProgress extends TaskController {

    void increment(int count, int countAccepted);

    void report(Throwable ex);
}

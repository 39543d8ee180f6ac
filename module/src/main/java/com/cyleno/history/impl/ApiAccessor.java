/*
 * Abstract hook for building history calculators and settings from outside their public API;
 * callers go through the shared DEFAULT instance.
 */
package com.cyleno.history.impl;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;

import java.util.List;

/**
 * Bridge through which this package reaches non-public parts of the history API. DEFAULT is set
 * when the Settings class initializes.
 */
public abstract class ApiAccessor {

    public static ApiAccessor DEFAULT;

    static {
        try {
            // Passing true forces Settings' static initializers to run now, before anything in
            // this package reads DEFAULT.
            Class.forName(Settings.class.getName(), true, Settings.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // Static initializers cannot throw checked exceptions, so the failure is wrapped and
            // will surface as an ExceptionInInitializerError.
            throw new IllegalStateException(e);
        }
    }

    public abstract void setCurrentSettings(int depth, int[] segments);

    public abstract HistoryCalculator createHistoryCalculator(DrawFilter filter, Settings settings, TaskController controller);

    /**
     * Overload that also takes an already filtered list of draws.
     */
    public abstract HistoryCalculator createHistoryCalculator(DrawFilter filter, List<? extends Draw> filteredDraws, Settings settings, TaskController controller);

    public abstract HistoryCalculator createEmptyHistoryCalculator();

    public abstract Settings createSettings(int depth, int[] segments);
}

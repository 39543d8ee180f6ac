package com.cyleno.history.impl;

import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.filter.HistoryFilterCustomizer;
import com.cyleno.history.api.filter.HistoryFilterSettings;

/**
 * Bridge to the non-public parts of the history filter API. DEFAULT is set when
 * HistoryFilterSettings initializes.
 */
public abstract class FilterApiAccessor {

    public static FilterApiAccessor DEFAULT;

    public abstract HistoryFilterCustomizer createCustomizer(HistoryFilterSettings settings, HistoryCalculator calculator);

    public abstract void setHistorySetting(HistoryFilterCustomizer customizer, Settings settings);

    public abstract void onDrawSelectionChange(HistoryFilterCustomizer customizer, HistoryCalculator calculator);
}

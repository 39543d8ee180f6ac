/*
 * Forwards each call unchanged to a package-private member of HistoryFilterSettings or
 * HistoryFilterCustomizer, so code in history.impl can reach those members.
 */
package com.cyleno.history.api.filter;

import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.impl.FilterApiAccessor;

/** Gives history.impl access to the package members of history filter settings and customizers. */
final class FilterApiAccessorImpl extends FilterApiAccessor {

    @Override
    public HistoryFilterCustomizer createCustomizer(HistoryFilterSettings settings, HistoryCalculator calculator) {
        return settings.createCustomizer(calculator);
    }

    @Override
    public void setHistorySetting(HistoryFilterCustomizer customizer, Settings settings) {
        // Changes only the customizer's working settings; the filter settings receive them when
        // applyChanges runs.
        customizer.setHistorySettings(settings);
    }

    @Override
    public void onDrawSelectionChange(HistoryFilterCustomizer customizer, HistoryCalculator calculator) {
        customizer.onDrawSelectionChange(calculator);
    }
}

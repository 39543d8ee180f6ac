package com.cyleno.history.api.filter;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.impl.ApiAccessor;
import com.cyleno.history.impl.TaskControllerImpl;

import java.util.List;

/**
 * Customizer of history filter settings. It works with the history settings of its filter until
 * they are replaced (segmentation change); applyChanges gives them back to the settings.
 */
public abstract class HistoryFilterCustomizer<S extends HistoryFilterSettings> extends WnFilterCustomizer<S, HistoryTicketFilter> {

    private Settings historySettings;

    protected HistoryFilterCustomizer(S settings) {
        super(settings);
        historySettings = settings.getHistorySettings();
    }

    protected final Settings getHistorySettings() {
        return historySettings;
    }

    void setHistorySettings(Settings historySettings) {
        this.historySettings = historySettings;
    }

    @Override
    protected final void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
        onDrawSelectionChange(ApiAccessor.DEFAULT.createHistoryCalculator(getDrawFilter(), selectedDraws, historySettings, TaskControllerImpl.NONE));
    }

    /** Called with the history of the newly selected draws. */
    protected abstract void onDrawSelectionChange(HistoryCalculator calculator);

    @Override
    public final void applyChanges() {
        getFilterSettings().setHistorySettings(historySettings);
        onApplyChanges();
    }

    protected abstract void onApplyChanges();
}

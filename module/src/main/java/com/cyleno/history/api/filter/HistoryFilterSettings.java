package com.cyleno.history.api.filter;

import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.impl.ApiAccessor;
import com.cyleno.history.impl.FilterApiAccessor;
import com.cyleno.history.impl.TaskControllerImpl;
import com.cyleno.license.License;

import java.awt.Image;

import org.openide.util.HelpCtx;

/** Base class for filter settings with support of history calculations. */
public abstract class HistoryFilterSettings extends WnFilterSettings<HistoryTicketFilter> {
    /**
     * Taken from the current settings once, when the object is created. Later changes there apply
     * only through setHistorySettings.
     */
    private Settings historySettings = Settings.getCurrent();

    public static final Image HISTORY_FILTER_ICON;

    static {
        // Installs the filter accessor when this class is first initialized, so it is set once any
        // history filter settings class is loaded.
        FilterApiAccessor.DEFAULT = new FilterApiAccessorImpl();
        HISTORY_FILTER_ICON = Utils.IMG_HISTORY_FILTER;
    }

    /**
     * Creates settings with the given display name and help context.
     */
    protected HistoryFilterSettings(String displayName, HelpCtx helpCtx) {
        super(displayName, helpCtx);
    }

    /** @return the history settings currently used by these settings. */
    public final Settings getHistorySettings() {
        return historySettings;
    }

    /** Updates history settings. */
    void setHistorySettings(Settings newSettings) {
        historySettings = newSettings;
    }

    @Override protected final WnFilterCustomizer<? extends WnFilterSettings, HistoryTicketFilter> doCreateCustomizer() {
        // A new calculator is built for the current draw filter and history settings each time a
        // customizer is created.
        HistoryCalculator calculator = ApiAccessor.DEFAULT.createHistoryCalculator(getDrawFilter(), historySettings, TaskControllerImpl.NONE);
        return createCustomizer(calculator);
    }

    /** Factory method for filter provider-specific UI components. */
    protected abstract HistoryFilterCustomizer<? extends HistoryFilterSettings> createCustomizer(HistoryCalculator calculator);

    @Override public final boolean checkLicense() {
        return License.isValid();
    }
}

/*
 * Connects the base selector customizer to the uncut draw list: the executor's draws and the
 * displayed count both come from getDrawsNoCutoff, while the pre-filter accessors pass straight
 * through to the base class's filter. loadPreviousFilter restores a filter stored in the current
 * lottery's preferences.
 */
package com.cyleno.wn.filter;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.List;
import java.util.prefs.Preferences;

/**
 * Draw selector customizer for the pre-filter, which works on all draws
 * without the cutoff applied.
 */
public class PreFilterDrawSelectorCustomizer extends BaseDrawSelectorCustomizer {

    public PreFilterDrawSelectorCustomizer (WinningNumbersImpl wn, AbstractDrawFilter filter) {
        super(wn, filter);
    }

    public AbstractDrawFilter getPreFilter() {
        return getFilter();
    }

    public void setPreFilter (AbstractDrawFilter currentFilter) {
        setFilter (currentFilter);
    }

    @Override
    protected List<Draw> getDrawsForExecutor (WinningNumbersImpl wn) {
        return wn.getDrawsNoCutoff();
    }

    @Override
    protected int getCount (WinningNumbersImpl wn) {
        // The count is taken from the same uncut list the executor receives, so the two agree.
        return wn.getDrawsNoCutoff().size();
    }

    public String describeFilter(AbstractDrawFilter filter) {
        // The schedule comes from the shared WinningNumbersImpl instance, not from the one passed
        // to the constructor.
        return filter.formatSelectedDrawLabels(WinningNumbersImpl.getInstance().getDrawSchedule());
    }

    @SuppressWarnings("unchecked")
    public void loadPreviousFilter() {
        Preferences prefs = Lottery.getCurrent ().getPreferences();
        // The stored filter lives in the "filters/pre-filter" node under the key "pre-filter".
        prefs = prefs.node ("filters").node("pre-filter");
        Serialization ser = Serialization.getDefault();
        DrawFilter filter = (DrawFilter)
                ser.readObject(AbstractDrawFilter.class, prefs, "pre-filter");
        // A null result or an object of any other type leaves the current filter unchanged.
        if (filter instanceof AbstractDrawFilter) {
            setFilter ((AbstractDrawFilter) filter);
        }
    }
}

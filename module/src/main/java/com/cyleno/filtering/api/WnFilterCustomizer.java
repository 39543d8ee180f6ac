package com.cyleno.filtering.api;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;

import java.util.List;

/**
 * Customizer of a winning numbers filter. The draw selection is edited by the wrapper around it,
 * which passes the chosen draw filter and the draws it selects.
 */
public abstract class WnFilterCustomizer<S extends WnFilterSettings, F extends WnTicketFilter> extends FilterCustomizer<S, F> {

    private DrawFilter drawFilter;

    protected WnFilterCustomizer(S settings) {
        super(settings);
        this.drawFilter = settings.getDrawFilter();
    }

    protected final DrawFilter getDrawFilter() {
        return drawFilter;
    }

    final void setDrawFilter(DrawFilter drawFilter) {
        this.drawFilter = drawFilter;
    }

    /**
     * Called when the selected draws change.
     */
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }
}

package com.cyleno.filtering.api;

import com.cyleno.core.api.TicketConfig;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.impl.Utils;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * Base class for filter settings implementation of filters using winning numbers.
 *
 * @param <T> The type of filter to be created by {@link com.cyleno.filtering.api.FilterSettings#createFilters(int)}
 *
 * @see WnTicketFilter
 */
@SuppressWarnings("unchecked")
public abstract class WnFilterSettings<T extends WnTicketFilter> extends FilterSettings {

    private DrawFilter drawFilter = DrawFilter.createDefault();
    /**
     * Transient and not copied on serialization. Null means no draw list was supplied, which
     * validate treats differently from an empty list.
     */
    private transient List<Draw> matchingDraws;

    protected WnFilterSettings(String displayName, HelpCtx helpCtx) {
        super(displayName, helpCtx);
    }

    /**
     * The draw filter must not be null. The list is copied, so later changes to the caller's list
     * do not reach these settings; a null list stays null.
     */
    void setDrawFilter(DrawFilter drawFilter, List<Draw> matchingDraws) {
        Parameters.notNull("drawFilter", drawFilter);
        this.drawFilter = drawFilter;
        this.matchingDraws = null == matchingDraws ? null : new ArrayList<Draw>(matchingDraws);
    }

    protected final DrawFilter getDrawFilter() {
        return drawFilter;
    }

    List<Draw> getMatchingDraws() {
        return matchingDraws;
    }

    protected final TicketConfig getDrawConfig() {
        return drawFilter.getDrawConfig();
    }

    protected final String describeDrawFilter() {
        return null == drawFilter ? null : drawFilter.toString();
    }

    //
    // abstract/final methods from super
    //
    @Override
    public final void validate(FilterValidationResult vr) {
        // An empty winning numbers database only adds a warning, and validation goes on.
        if (0 == Lottery.getCurrent().getWinningNumbers().getCount()) {
            vr.addWarning(NbBundle.getMessage(WnFilterSettings.class, "Warn_EmptyWnDatabase"));
        }
        // Only a supplied but empty list warns; null skips this check.
        if (null != matchingDraws && matchingDraws.isEmpty()) {
            vr.addWarning(NbBundle.getMessage(WnFilterSettings.class, "Warn_NoDrawsSelected"));
        }
        // Subclass checks run after the common warnings, so those always come first.
        onValidate(vr);
    }

    /**
     * Validates the state of this object.
     *
     * @param vr The validation result.
     *
     * @see FilterValidationResult#addWarning(java.lang.String)
     */
    protected abstract void onValidate(FilterValidationResult vr);

    @Override
    public final FilterCustomizer createCustomizer() {
        WnFilterCustomizer<? extends WnFilterSettings, T> inner = doCreateCustomizer();
        // Final, so every winning numbers filter gets the wrapper around the subclass customizer,
        // together with these settings.
        return new WnFilterCustomizerWrapper<>(this, inner);
    }

    /**
     * Creates the UI for configuring this filter.
     *
     * @return Customizer for configuring draw filtering and specialized filter-type settings.
     */
    protected abstract WnFilterCustomizer<? extends WnFilterSettings, T> doCreateCustomizer();

    //
    // static members
    //
    /**
     * The icon for winning numbers filters.
     */
    public static final Image WINNING_NUMBERS_FILTER_ICON = Utils.IMG_WN_FILTER;
}

/*
 * Settings for the winning-number position match filter, whose one option is whether matching
 * positions may come from different draws. That flag chooses the filter class in createFilters.
 * MatchWnPositionsFilterAnyDraw pools each position's numbers across all draws, while
 * MatchWnPositionsFilter needs a single draw to match by itself. onInitialize sets the flag to
 * false, describePostCondition turns it into a message, and MatchWnPositionsCustomizer reads and
 * writes it through the public accessors.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalWnFilterSettings;
import com.cyleno.filtering.api.PositionalWnTicketFilter;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class MatchWnPositionsSettings extends PositionalWnFilterSettings<PositionalWnTicketFilter> {

    private boolean allDrawsMustPass;
    private boolean matchingPositionsCanComeFromAnyDraw;

    public MatchWnPositionsSettings() {
        super(NbBundle.getMessage(MatchWnPositionsSettings.class, "LBL_MatchWnPositionsProvider"),
                new HelpCtx("com.cyleno.filters.basic.positional.MatchWnPositionsProvider"));
    }

    @Override
    protected void onInitialize(TicketConfig config) {
        // New settings default to same-draw matching.
        this.matchingPositionsCanComeFromAnyDraw = false;
    }

    @Override
    protected String describePosition(int position) {
        // Positions get no text of their own, and the summary comes from describePostCondition.
        return "";
    }

    @Override
    protected String describePostCondition() {
        StringBuffer res = new StringBuffer();
        if (matchingPositionsCanComeFromAnyDraw) {
            res.append(NbBundle.getMessage(MatchWnPositionsSettings.class, "Descr_MatchAnyDraw"));
        } else {
            res.append(NbBundle.getMessage(MatchWnPositionsSettings.class, "Descr_MatchSameDraw"));
        }
        return res.toString();
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
    }

    @Override
    protected PositionalWnTicketFilter[] doCreateFilters(int filterCount) {
        // The base class's draw filter is handed to every filter created.
        return createFilters(filterCount, getDrawFilter(), allDrawsMustPass, matchingPositionsCanComeFromAnyDraw);
    }

    @Override
    protected WnFilterCustomizer<? extends WnFilterSettings, PositionalWnTicketFilter> doCreateCustomizer() {
        return new MatchWnPositionsCustomizer(this);
    }

    /**
     * Static and shared with MatchWnPositionsCustomizer. A filterCount of 2 with the flag false
     * yields two MatchWnPositionsFilter instances, each built with false, and with the flag true
     * yields two MatchWnPositionsFilterAnyDraw instances.
     */
    static PositionalWnTicketFilter[] createFilters(int filterCount, DrawFilter drawFilter, boolean allDrawsMustPass, boolean matchingPositionsCanComeFromAnyDraw) {
        PositionalWnTicketFilter[] res = new PositionalWnTicketFilter[filterCount];
        if (matchingPositionsCanComeFromAnyDraw) {
            for (int i = 0; i < res.length; i++) {
                res[i] = new MatchWnPositionsFilterAnyDraw(drawFilter);
            }
        } else {
            for (int i = 0; i < res.length; i++) {
                res[i] = new MatchWnPositionsFilter(drawFilter, false);
            }
        }
        return res;
    }

    boolean isAllDrawsMustPass() {
        return false;
    }

    void setAllDrawsMustPass(boolean allDrawsMustPass) {
        this.allDrawsMustPass = false;
    }

    /**
     * The customizer shows this value inverted as its same-draw checkbox.
     */
    public boolean isMatchingPositionsCanComeFromAnyDraw() {
        return matchingPositionsCanComeFromAnyDraw;
    }

    public void setMatchingPositionsCanComeFromAnyDraw(boolean matchingPositionsCanComeFromAnyDraw) {
        this.matchingPositionsCanComeFromAnyDraw = matchingPositionsCanComeFromAnyDraw;
    }

}

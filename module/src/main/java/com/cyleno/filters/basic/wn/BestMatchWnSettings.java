/*
 * Stores the match results that the best-match filter accepts and checks that at least one is
 * chosen. It describes the selection and builds both the filters and the customizer. initialize
 * fills the list with every result of the default draw matcher for the current draw config. The
 * customizer reads the list through getMatchResults, shares the static validate and createFilters
 * helpers, and writes the list back with set.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class BestMatchWnSettings extends WnFilterSettings<BestMatchWnFilter> {
    /**
     * The field is final, so set replaces the list's contents rather than the list itself. 50 is
     * only the starting capacity.
     */
    private final List<MatchResult> selMatches = new ArrayList<MatchResult>(50);


    public BestMatchWnSettings() {
        super(NbBundle.getMessage(BestMatchWnProvider.class, "Filter_BEST_MATCH"),
              new HelpCtx("com.cyleno.filters.basic.wn.BestMatchWnProvider"));
    }

    
    @Override
    protected void initialize(TicketConfig config) {
        DrawMatcher dm = createDrawMatcher();
        // Results are appended without clearing the list first.
        selMatches.addAll(dm.getAllMatchResults());
    }


    /**
     * The customizer and initialize both take their list of possible results from this default
     * matcher.
     */
    DrawMatcher createDrawMatcher() {
        return DrawMatcher.createDefault(this.getDrawConfig());
    }

    
    public String describe() {
        // The results' toString texts are joined with ", ", followed by the draw filter
        // description in parentheses, e.g. "A, B (...)". An empty list gives " (...)".
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < this.selMatches.size(); i++) {
            MatchResult mr = this.selMatches.get(i);
            if (res.length() > 0) {
                res.append(", ");
            }
            res.append(mr.toString());
        }
        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");
        return res.toString();
    }


    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, this.selMatches);
    }


    /**
     * Static so that the customizer can check its unsaved table selection with the same rule.
     */
    static void validate(FilterValidationResult fvr, List<MatchResult> matches) {
        if (matches.isEmpty()) {
            fvr.addError(NbBundle.getMessage(BestMatchWnProvider.class, "Err_NoMatch"));
            return;
        }
    }


    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, this.getDrawFilter(), this.selMatches);
    }

    
    protected WnFilterCustomizer<BestMatchWnSettings, BestMatchWnFilter> doCreateCustomizer() {
        return new BestMatchWnCustomizer(this);
    }


    void set(List<MatchResult> matches) {
        this.selMatches.clear();
        this.selMatches.addAll(matches);
    }


    List<MatchResult> getMatchResults() {
        // Returns a new list, so callers cannot change the stored selection through it.
        return new ArrayList<MatchResult>(this.selMatches);
    }
    
    
    static BestMatchWnFilter[] createFilters(int filterCount, DrawFilter drawFilter, List<MatchResult> selMatches) {
        BestMatchWnFilter[] res = new BestMatchWnFilter[filterCount];
        // One copy of the caller's list is made and shared by every filter in the batch.
        ArrayList<MatchResult> matches = new ArrayList<MatchResult>(selMatches);
        for(int i = 0; i < res.length; i++) {
            res[i] = new BestMatchWnFilter(drawFilter, matches);
        }
        return res;
    }


}

/*
 * Runs one pass of a custom analyzer over tickets, treating each configured filter as a property
 * whose index is recorded for every ticket that filter accepts. The context lookup arrives in
 * onPrepare and is used by each later index call. For tickets with a draw date, a date-limit
 * filter is placed ahead of that context. IndexTranslatorImpl turns a property index back into a
 * numbered label for display.
 */
package com.cyleno.stats.custom;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.ReferenceFilterSettings;
import com.cyleno.filtering.complex.ui.DateLimitDrawFilter;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.api.SingleIndexAnalyzer;
import com.cyleno.stats.impl.ApiAccessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class FilterAnalyzerImpl extends SingleIndexAnalyzer {
    private final List<? extends FilterSettings> filterSettings;
    private Lookup ctx;
    
    public FilterAnalyzerImpl(FilterAnalyzerFactory factory, TicketConfig config, List<? extends FilterSettings> filters) {
        super(factory, config);
        // Copied, so edits to the analyzer's list after this instance is built cannot shift
        // indices during a run.
        filterSettings = new ArrayList<FilterSettings>(filters);
    }

    @Override
    protected int getPropertySize() {
        // One property per filter, matching the indices 0..size-1 that index passes to addIndex.
        return filterSettings.size();
    }

    @Override
    protected int getValuesPerTicket() {
        return 1;
    }

    @Override
    protected IndexTranslator createTranslator() throws IOException {
        return new IndexTranslatorImpl();
    }

    @Override
    protected void index(TicketNumbers tn) throws IOException {
        int index = 0;
        DrawAccessor drawAccessor = getDrawAccessor();
        DrawDate date = ApiAccessor.DEFAULT.getDrawDate(drawAccessor, tn);
        // With a draw date, the DateLimitDrawFilter is found before anything in ctx; without one,
        // ctx is used alone. ctx stays null until onPrepare has run.
        Lookup lkp = null == date ? ctx : new ProxyLookup(Lookups.fixed(DateLimitDrawFilter.create(date)), ctx);

        for (FilterSettings fs : filterSettings) {
            // A fresh filter is created, prepared and finished for every ticket and setting, so no
            // filter state carries from one ticket to the next.
            TicketFilter[] filter = fs.createFilters(1);
            assert filter.length == 1;
            filter[0].prepare(getTicketConfig(), lkp);
            if (filter[0].accept(tn)) {
                addIndex(index);
            }
            // The index advances whether or not the ticket was accepted, so it always equals the
            // filter's position in the list.
            index++;
            filter[0].finish();
        }
    }

    @Override
    protected void onPrepare(Lookup context) throws IOException {
        ctx = context;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
    }

    public FilterSettings getFilterSettings(int propIndex) {
        return filterSettings.get(propIndex);
    }
    
    private class IndexTranslatorImpl extends IndexTranslator {
        public IndexTranslatorImpl() {
            super(NbBundle.getMessage(FilterAnalyzerImpl.class, "Lbl_FILTER"));
        }
        
        @Override
        public Comparable index2value(int valueIndex) {
            FilterSettings filter = filterSettings.get(valueIndex);
            String displayName = filter.getDisplayName();
            if (filter instanceof ReferenceFilterSettings) {
                ReferenceFilterSettings ref = (ReferenceFilterSettings)filter;
                ComplexFilter cf = ref.getComplexFilter();
                if (null != cf) {
                    displayName = "\u2192 " + cf.getDisplayName(); // ->
                }
            }
            // For example, index 0 for a filter named Sum gives "1. Sum - " followed by its
            // description; reference filters show the arrow and the referenced filter's name
            // instead of their own.
            return (valueIndex+1) + ". " + displayName + " - " + filter.describe();
        }
    }
    
}

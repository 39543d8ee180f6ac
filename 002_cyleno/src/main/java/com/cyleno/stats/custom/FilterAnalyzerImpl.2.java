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

/**
 * Each filter in the list is one property value, and its list position is the value index. A
 * ticket gets index i when the i-th filter accepts it.
 */
public class FilterAnalyzerImpl extends SingleIndexAnalyzer {

    private final List<? extends FilterSettings> filterSettings;
    private Lookup ctx;

    public FilterAnalyzerImpl(FilterAnalyzerFactory factory, TicketConfig ticketConfig, List<? extends FilterSettings> filters) {
        super(factory, ticketConfig);
        // The list is copied so later changes to the caller's list cannot shift indices already
        // recorded.
        filterSettings = new ArrayList<FilterSettings>(filters);
    }

    protected int getPropertySize() {
        return filterSettings.size();
    }

    protected int getValuesPerTicket() {
        return 1;
    }

    protected IndexTranslator createTranslator() throws IOException {
        return new IndexTranslatorImpl();
    }

    protected void index(TicketNumbers tn) throws IOException {
        int index = 0;
        DrawAccessor drawAccessor = getDrawAccessor();
        DrawDate date = ApiAccessor.DEFAULT.getDrawDate(drawAccessor, tn);
        Lookup lkp;
        // With no draw date, filters see only the analyzer context. Otherwise a date-limit filter
        // is placed ahead of ctx, so a lookup finds it first.
        if (null == date) {
            lkp = ctx;
        }else{
            lkp = new ProxyLookup(Lookups.fixed(DateLimitDrawFilter.create(date)), ctx);
        }
        for (FilterSettings fs : filterSettings) {
            // Each filter is built fresh for every ticket and is prepared and finished around a
            // single accept call.
            TicketFilter[] filter = fs.createFilters(1);
            assert filter.length == 1;
            filter[0].prepare(getTicketConfig(), lkp);
            if (filter[0].accept(tn)) {
                addIndex(index);
            }
            // The index advances whether or not the filter accepted, so it stays equal to the list
            // position used by index2value.
            index++;
            filter[0].finish();
        }
    }

    @Override
    protected void onPrepare(Lookup context) throws IOException {
        this.ctx = context;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
    }

    public FilterSettings getFilterSettings(final int propIndex) {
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
            if(filter instanceof ReferenceFilterSettings){
                ReferenceFilterSettings ref = (ReferenceFilterSettings) filter;
                ComplexFilter cf = ref.getComplexFilter();
                if(null != cf){
                    displayName = "\u2192 " + cf.getDisplayName();
                }
            }
            // For example, index 0 gives "1. name - description". A reference filter's name is
            // replaced by an arrow plus its complex filter's name.
            return (valueIndex+1) + ". " + displayName + " - " + filter.describe();
        }
    }
}

package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.ui.impl.Utilities;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Settings for an occurrence filter on one counter of an analyzer: the selected value indexes,
 * their labels and the allowed range of matches per ticket.
 */
public final class OccurrenceFilterSettings extends WnFilterSettings<OccurrenceFilter> {
    private final IndexAnalyzerFactory analyzerFactory;
    private final int                  counterIndex;

    private String                     propertyName;
    private int                        minToPass;
    private int                        maxToPass;
    private final int[]                indexes;
    private final String[]             labels;
    private int                        valuesPerTicket;

    private OccurrenceFilterSettings( String analyzerName, IndexAnalyzerFactory factory, int counterIndex,
            int[] indexes, String[] labels ) {
        super( NbBundle.getMessage( OccurrenceFilterSettings.class, "Lbl_OccurrencesFilter", analyzerName ),
                new HelpCtx( "com.cyleno.stats.impl.filter.OccurrenceSettings" ) );
        analyzerFactory = factory;
        this.counterIndex = counterIndex;
        // Both arrays are copied so that later changes by the caller do not alter these settings.
        this.indexes = Utilities.copyArray(indexes);
        this.labels = Utilities.copyArray( labels );
    }
    
    public static FilterSettings create( IndexAnalyzer analyzer, int counterIndex, int[] indexes, String[] labels ) {
        String          analyzerName = ApiAccessor.DEFAULT.getDisplayName( analyzer );
        String          propName = ApiAccessor.DEFAULT.getIndexLabel(analyzer,counterIndex);
        IndexAnalyzerFactory factory = ApiAccessor.DEFAULT.getFactory(analyzer).createSnapshot();
        OccurrenceFilterSettings res = new OccurrenceFilterSettings( analyzerName, 
                factory, counterIndex, indexes, labels );

        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        Accessor.DEFAULT.setTicketConfig( res, config );
        Accessor.DEFAULT.initialize( res, config );
        
        // Min, max and valuesPerTicket all start at the analyzer's values per ticket. Example:
        // with 6 values, min = max = 6, so by default every value must fall in the selected
        // indexes.
        res.minToPass = ApiAccessor.DEFAULT.getValuesPerTicket( analyzer, counterIndex );
        res.maxToPass = res.minToPass;
        res.valuesPerTicket = res.maxToPass;
        res.propertyName = propName;
        return res;
    }
    
    /**
     * Nothing to do; all fields are set in create.
     */
    protected void initialize(TicketConfig config) {
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append( propertyName );
        sb.append( ": " );
        // Every label is followed by ", ", the last one too, e.g. "Prop: a, b, " followed by the
        // min and max text.
        for( String label : labels ) {
            sb.append(label);
            sb.append( ", ");
        }
        if( valuesPerTicket > 1 ) {
            sb.append( NbBundle.getMessage( OccurrenceFilterSettings.class, "Descr_MIN", minToPass ) );
            sb.append( ", " );
            sb.append( NbBundle.getMessage( OccurrenceFilterSettings.class, "Descr_MAX", maxToPass ) );
        }
        return sb.toString();
    }

    protected void onValidate(FilterValidationResult fvr) {
        OccurrenceFilterSettings.validate( fvr, minToPass, maxToPass, valuesPerTicket );
    }
    
    /* package */ static void validate( FilterValidationResult fvr, int min, int max, int valuesPerTicket ) {
        // Rejects min above max or above the values per ticket. Example: min 3 with max 2 is an
        // error. A max above valuesPerTicket is not rejected here.
        if( min > max || min > valuesPerTicket ) {
            fvr.addError(NbBundle.getMessage(OccurrenceFilterSettings.class, "Err_InvalidMinMax"));
        }
    }

    @Override
    protected WnFilterCustomizer<? extends WnFilterSettings, OccurrenceFilter> doCreateCustomizer() {
        return new OccurrenceFilterCustomizer( this );
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters( filterCount, minToPass, maxToPass );
    }

    /* package */ OccurrenceFilter[] createFilters( int filterCount, int min, int max ) {
        // Each slot gets its own filter, because OccurrenceFilter keeps per-run analyzer and
        // counter state. All of them share the same factory and index array.
        OccurrenceFilter[] res = new OccurrenceFilter[filterCount];
        for( int i = 0; i < res.length; i++ ) {
            res[i] = new OccurrenceFilter( getDrawFilter(), analyzerFactory, counterIndex, 
                    valuesPerTicket, min, max, indexes );
        }
        return res;
    }


    public int getMinToPass() {
        return minToPass;
    }

    public void setMinToPass( int minToPass ) {
        this.minToPass = minToPass;
    }

    public int getMaxToPass() {
        return maxToPass;
    }

    public void setMaxToPass(int maxToPass) {
        this.maxToPass = maxToPass;
    }

    public int getValuesPerTicket() {
        return valuesPerTicket;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String[] getLabels() {
        return labels;
    }
}

/*
 * Builds, for each history level, a histogram of how far each main number of a ticket lies from
 * its history at that level. onPrepare looks up the DrawAccessor and creates the HistoryCalculator
 * that index depends on. index picks a NumberHistory: the one before the draw for a past draw,
 * otherwise the latest. It then records one capped difference per unmasked main number and level.
 * The translator and MyValue turn the zero-based buckets back into differences and label the top
 * bucket "50+".
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.NumberHistory;
import com.cyleno.history.api.Settings;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class NumberDiffsIndexAnalyzer extends IndexAnalyzer
{
    private final Settings settings = Settings.getCurrent();
    /**
     * Cap on recorded differences and number of buckets per level. Differences 1 to 50 map to
     * buckets 0 to 49.
     */
    private static final int MAX_DIFF = 50;
    private HistoryCalculator calc;
    private DrawAccessor drawAccessor;

    public NumberDiffsIndexAnalyzer( IndexAnalyzerFactory factory, TicketConfig config )
    {
        super(factory, config);
    }

    protected int getPropertyCount()
    {
        // One histogram property for each history level.
        return settings.getDepth();
    }

    protected int getPropertySize( int propertyIndex )
    {
        return MAX_DIFF;
    }

    protected int getValuesPerTicket( int propertyIndex )
    {
        // At most one value per main number, since masked positions are skipped in index.
        return getTicketConfig().getMainNumberCount();
    }

    protected String getPropertyLabel( int propertyIndex )
    {
        // The label shows the zero-based level index.
        return NbBundle.getMessage(NumberDiffsIndexAnalyzer.class, "LBL_LEVEL", Integer.valueOf(propertyIndex) );
    }

    @Override
    protected void onPrepare( Lookup context ) throws IOException
    {
        super.onPrepare (context );
        drawAccessor = context.lookup(DrawAccessor.class );
        calc = HistoryCalculator.create(drawAccessor, settings );
    }

    protected void index( TicketNumbers tn ) throws IOException
    {
        final int drawIndex = drawAccessor.indexOf(tn);
        NumberHistory nh;
        if( drawIndex >= 0 ) {
            // past draw: use the history as it was before that draw
            nh = calc.getNumbers( drawIndex-1 );
        } else {
            nh = calc.getLatestNumbers();
        }
        int size = tn.getMainNumberCount();
        int num, diff;
        String poolId;
        for( int i=0; i < size; i++ ) {
            // Masked positions add nothing to any level.
            if( tn.isMaskedAt(i) )
                continue;
            num = tn.getNumberAt(i);
            // The pool id of each position is passed so the difference is looked up against that
            // number's own pool.
            poolId = tn.getConfig().getMainNumberPoolId(i);
            for( int level = 0; level < settings.getDepth(); level++ ) {
                diff = nh.getDifference(level, num, poolId );
                // Example: a difference of 73 is capped to 50 and lands in bucket 49, while a
                // difference of 7 lands in bucket 6.
                diff = Math.min(diff, MAX_DIFF);
                addIndex(level, diff-1);
            }
        }
    }

    protected IndexTranslator createTranslator( int propertyIndex ) throws IOException
    {
        return new IndexTranslatorImpl(propertyIndex);
    }
    
    private static class IndexTranslatorImpl extends IndexTranslator
    {
        private final PresentationHints hints = PresentationHints.create();
        private final int propertyIndex;

        public IndexTranslatorImpl( int propertyIndex )
        {
            super(NbBundle.getMessage(NumberDiffsIndexAnalyzer.class, 
                    "LBL_NumberDiffsIndexAnalyzerFactoryTitle", Integer.valueOf(propertyIndex)));
            this.propertyIndex = propertyIndex;
        }

        /**
         * Adds back the 1 subtracted in index, so bucket 0 shows as difference 1.
         */
        public Comparable index2value( int valueIndex )
        {
            return new MyValue( valueIndex+1 );
        }

        public PresentationHints getPresentationHints()
        {
            return hints;
        }
    }

    /**
     * Number wrapper that orders by its int value and prints the capped top value as "50+".
     */
    private static class MyValue extends Number implements Comparable
    {
        private final int value;

        public MyValue( int value )
        {
            this.value = value;
        }

        @Override
        public int intValue()
        {
            return value;
        }

        @Override
        public long longValue()
        {
            return intValue();
        }

        @Override
        public float floatValue()
        {
            return intValue();
        }

        @Override
        public double doubleValue()
        {
            return intValue();
        }

        @Override
        public int compareTo( Object o )
        {
            // Ordering uses the other Number's intValue; any non-Number compares as smaller than
            // this value.
            if( o instanceof Number )
                return value - ((Number)o).intValue();
            return 1;
        }

        @Override
        public String toString()
        {
            // Value 50 comes only from bucket 49, which also holds every capped difference, hence
            // the "50+" label.
            if( value >= MAX_DIFF )
                return "50+";
            return String.valueOf(value);
        }
    }
}

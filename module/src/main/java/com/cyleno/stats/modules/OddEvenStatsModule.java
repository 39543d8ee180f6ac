/*
 * Counts how many even numbers each ticket holds and uses that count directly as the index into a
 * HitAndSkipStats sized to the largest ticket plus one. It also keeps running totals of all odd
 * and even numbers seen. doStart sizes the stats and clears the totals; the four-argument doUpdate
 * and doFilter record generated tickets, the three-argument doUpdate records winning draws, and
 * doFinish closes the winning series. doStart, doFilter and both doUpdate methods return at once
 * unless DefaultTableDisplayer.mode is 0. The displayers reach the stats through the module and
 * through an inner provider adapter, and EvenOddComboFormat shows each index as an odd-even pair.
 */
package com.cyleno.stats.modules;

import com.cyleno.Messages;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;

import java.util.List;

/**
 * The module does not implement HitAndSkipStatsProvider itself; ModuleStatsProvider supplies that
 * view for the chart page.
 */
public class OddEvenStatsModule extends AbstractStatsModule  
{
    /**
     * Indexed by the number of even numbers in a ticket.
     */
    private HitAndSkipStats stats;
    
    /**
     * Holds no state beyond its static label, so one instance is created along with the module.
     */
    private EvenOddComboFormat format = new EvenOddComboFormat();
    
    public OddEvenStatsModule()
    {
        super( 500 );
    }

    protected void doStart( List registry )
    {
        int number = ticketNumberCount;
        
        if ( DefaultTableDisplayer.mode != 0 )
            return;
        
        if ( wnTicketNumberCount > number )
            number = wnTicketNumberCount;
        
        // Even counts run from 0 to number inclusive: six numbers per ticket give 7 indices.
        stats = new HitAndSkipStats( number + 1 );
        
        // The running totals are cleared only here, and only while the mode is 0, because the
        // early return above skips this step.
        evenCount = 0;
        oddCount = 0;
    }

    protected void doUpdate( int [ ] ticket, int[] ids, boolean[] used, long count )
    {
        int oddTotal = 0;
        
        if ( DefaultTableDisplayer.mode != 0 )
            return;
        
        for ( int i = 0; i < ticket.length; ++i )
        {
            // a used slot leaves the ticket uncounted
            if ( used[ i ] )
                return;

            if ( ( ticket[ i ] % 2 ) == 1 )
            {
                oddTotal += 1;
    
                oddCount += 1;
            }
            else
            {
                evenCount += 1;
            }
        }
        
        // The index is the even count: a ticket of 6 numbers with 4 odd ones lands at index 2.
        stats.hitTotal( ticket.length - oddTotal );
    }
    
    /**
     * Records the same even-count hit as doUpdate but leaves evenCount and oddCount untouched, so
     * filtered tickets show in the stats without moving the running totals.
     */
    protected void doFilter( int [ ] ticket, int[] ids, boolean[] used, long count )
    {
        int oddTotal = 0;
        
        if ( DefaultTableDisplayer.mode != 0 )
            return;
        
        for ( int i = 0; i < ticket.length; ++i )
        {
            if ( used[ i ] )
                return;

            if ( ( ticket[ i ] % 2 ) == 1 )
                oddTotal += 1;  
        }
        
        stats.hitTotal( ticket.length - oddTotal );
    }

    protected void doUpdate( int[] ticket, int[] ids, int wnCount )
    {
        int oddTotal = 0;
    
        if ( DefaultTableDisplayer.mode != 0 )
            return;
            
        for ( int i = 0; i < ticket.length; ++i )
        {
            // Every number of the draw counts; there is no minNumber/maxNumber range check here.
            int t = ticket[ i ] % 2;
                
            if ( t == 1 )
            {
                oddTotal += 1;
    
                // Odd numbers always count towards the index, but the running totals grow only
                // when wnStats is set.
                if ( !wnStats )
                    continue;
    
                oddCount += 1;
            }
            else if ( wnStats )
                evenCount += 1;
        }
        
        int total = ticket.length - oddTotal;
        
        if ( DefaultTableDisplayer.mode != 0 )
            return;
            
        // The overall stats take the draw only with wnStats, while hitWn and stepWn are called for
        // every draw that gets this far.
        if ( wnStats )
            stats.hitTotal( total );
        stats.hitWn( total );
        stats.stepWn();
    }

    protected void doFinish()
    {
        // Requires the stats object created by doStart.
        stats.finishWn();
    }

    public String getId()
    {
        // Entry 4 of the string table is the id, also used as the id of the multipage displayer.
        return strings[ 4 ];
    }

    private static class EvenOddComboFormat extends HitAndSkipStatsFormat
    {
        public String getComboName()
        {
            return Messages.getString( label );
        }

        public boolean isDividerIndex( int index, HitAndSkipStats stats )
        {
            return false;
        }

        public Object formatCombo( int index, HitAndSkipStats stats )
        {
            // index is the even count and stats.size() - 1 is the largest ticket size, so the
            // first value is the odd count: with size 7 and index 2 the pair is 4-2.
            return new PairWrapper( stats.size() - index - 1, index );
        }
        
        /**
         * Message key for the combo column, set once when the nested class loads.
         */
        private static String label;
        
        static
        {
            char[] buf = "".toCharArray();
            int len = buf.length;
            {
                for (int i = 0; (len = len) > i; i++) {
                    switch (i % 5) {
                        case 0:
                            buf[i] ^= 41;
                        break;
                        case 1:
                            buf[i] ^= 66;
                        break;
                        case 2:
                            buf[i] ^= 10;
                        break;
                        case 3:
                            buf[i] ^= 94;
                        break;
                        default:
                            buf[i] ^= 51;
                        break;
                    }
                }
                label = new String(buf).intern();
            }
        }
    }

    public StatsDisplayer[] getDisplayers()
    {
        // The first page is built on this module directly; the chart needs a
        // HitAndSkipStatsProvider, which the inner adapter supplies. Both pages share one
        // multipage displayer.
        StatsDisplayer[] displayers = new StatsDisplayer[] {
                new OddEvenStatsDisplayer( this ),
                new DefaultChartDisplayer( new ModuleStatsProvider(),
                    Messages.getString( strings[ 2 ] ), strings[ 1 ] ),
        };
        
        return new StatsDisplayer[] { new MultipageStatsDisplayer( getId(),
            Messages.getString( strings[ 3 ] ), displayers ) };
    }

    /**
     * Running total of even numbers across generated tickets and, when wnStats is set, winning
     * draws; reset by doStart.
     */
    long evenCount;

    /**
     * Running total of odd numbers, kept by the same rules as evenCount.
     */
    long oddCount;

    /**
     * Package-private readers for the two running totals.
     */
    long getEvenCount()
    {
        return evenCount;
    }

    long getOddCount()
    {
        return oddCount;
    }
    
    /**
     * Null until doStart has run while the mode is 0.
     */
    public HitAndSkipStats getStats()
    {
        return stats;
    }

    public HitAndSkipStatsFormat getFormat()
    {
        return format;
    }
    
    public String getDisplayName()
    {
        return Messages.getString( strings[ 0 ] );
    }

    /**
     * Wraps the single stats object in a new one-element array on each call.
     */
    public HitAndSkipStats[] getHitAndSkipStats()
    {
        return new HitAndSkipStats[] { getStats() };
    }
    
    /**
     * Adapter exposing this module's stats and format as a HitAndSkipStatsProvider; each call
     * reads the outer module's current fields, so it stays in step after doStart replaces stats.
     */
    private class ModuleStatsProvider implements HitAndSkipStatsProvider
    {
        public StatsModule getModule()
        {
            return OddEvenStatsModule.this;
        }

        public String getId()
        {
            return OddEvenStatsModule.this.getId();
        }

        public HitAndSkipStats[] getStats()
        {
            return new HitAndSkipStats[] { OddEvenStatsModule.this.getStats() };
        }

        public HitAndSkipStatsFormat[] getFormat()
        {
            return new HitAndSkipStatsFormat[] { OddEvenStatsModule.this.getFormat() };
        }
    }

    /**
     * Set once at class load; entry 0 is the display-name key, 3 the multipage title key, 2 the
     * chart title key, 1 the chart's second argument and 4 the module id.
     */
    private static String[] strings;
    static
    {
        String[] strings = new String[5];
        char[] buf2 = "".toCharArray();
        int len25 = buf2.length;
        {
            for (int i = 0; (len25 = len25) > i; i++) {
                switch (i % 5) {
                    case 0:
                        buf2[i] ^= 13;
                    break;
                    case 1:
                        buf2[i] ^= 75;
                    break;
                    case 2:
                        buf2[i] ^= 97;
                    break;
                    case 3:
                        buf2[i] ^= 52;
                    break;
                    default:
                        buf2[i] ^= 5;
                    break;
                }
            }
            strings[0] = new String(buf2).intern();
        }
        char[] buf4 = "".toCharArray();
        int len21 = buf4.length;
        {
            for (int i = 0; (len21 = len21) > i; i++) {
                switch (i % 5) {
                    case 0:
                        buf4[i] ^= 13;
                    break;
                    case 1:
                        buf4[i] ^= 75;
                    break;
                    case 2:
                        buf4[i] ^= 97;
                    break;
                    case 3:
                        buf4[i] ^= 52;
                    break;
                    default:
                        buf4[i] ^= 5;
                    break;
                }
            }
            strings[1] = new String(buf4).intern();
        }
        char[] buf0 = "".toCharArray();
        int len23 = buf0.length;
        {
            for (int i = 0; (len23 = len23) > i; i++) {
                switch (i % 5) {
                    case 0:
                        buf0[i] ^= 13;
                    break;
                    case 1:
                        buf0[i] ^= 75;
                    break;
                    case 2:
                        buf0[i] ^= 97;
                    break;
                    case 3:
                        buf0[i] ^= 52;
                    break;
                    default:
                        buf0[i] ^= 5;
                    break;
                }
            }
            strings[2] = new String(buf0).intern();
        }
        char[] buf1 = "".toCharArray();
        int len4 = buf1.length;
        {
            for (int i = 0; (len4 = len4) > i; i++) {
                switch (i % 5) {
                    case 0:
                        buf1[i] ^= 13;
                    break;
                    case 1:
                        buf1[i] ^= 75;
                    break;
                    case 2:
                        buf1[i] ^= 97;
                    break;
                    case 3:
                        buf1[i] ^= 52;
                    break;
                    default:
                        buf1[i] ^= 5;
                    break;
                }
            }
            strings[3] = new String(buf1).intern();
        }
        char[] buf3 = "".toCharArray();
        int len28 = buf3.length;
        {
            for (int i = 0; (len28 = len28) > i; i++) {
                switch (i % 5) {
                    case 0:
                        buf3[i] ^= 13;
                    break;
                    case 1:
                        buf3[i] ^= 75;
                    break;
                    case 2:
                        buf3[i] ^= 97;
                    break;
                    case 3:
                        buf3[i] ^= 52;
                    break;
                    default:
                        buf3[i] ^= 5;
                    break;
                }
            }
            strings[4] = new String(buf3).intern();
        }
        OddEvenStatsModule.strings = strings;
    }
}

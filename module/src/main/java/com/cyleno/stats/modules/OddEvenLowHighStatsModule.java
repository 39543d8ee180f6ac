/*
 * Counts, for each ticket, how many of its numbers are low (at most half the lottery's maximum)
 * and how many are odd. It folds the two counts into one combo index, low + odd * ticketSlots,
 * inside a single HitAndSkipStats. doStart must run first to size the slots, the stats and the
 * format. The four-argument doUpdate then adds generated tickets to the totals, the three-argument
 * doUpdate records winning draws one at a time, and doFinish closes the winning-number series.
 * doStart and both doUpdate methods return at once unless DefaultTableDisplayer.mode is 0, and the
 * nested format turns an index back into counts for the table and chart.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;

import java.util.List;

/**
 * The class is its own HitAndSkipStatsProvider, so the displayers built in getDisplayers read
 * stats and format straight from this module.
 */
public class OddEvenLowHighStatsModule extends AbstractStatsModule
    implements HitAndSkipStatsProvider
{
    /**
     * One counter per combo index; it stays null until doStart runs while the mode is 0.
     */
    private HitAndSkipStats stats;
    /**
     * Built with the same width as ticketSlots, so it decodes indices exactly as doUpdate encodes
     * them.
     */
    private LowHighComboFormat format;
    /**
     * Number of values a single count can take, 0 through the largest ticket size; it is both the
     * stride of the odd count in an index and the decoding width.
     */
    private int ticketSlots;
    /**
     * Highest number still counted as low, the integer half of the lottery maximum: with a maximum
     * of 49 it is 24, so 24 is low and 25 is high.
     */
    private int midNumber;
    
    public OddEvenLowHighStatsModule()
    {
        super( 700 );
    }

    protected void doStart( List registry )
    {
        int number = ticketNumberCount;
        
        // With a nonzero display mode the module stays idle, and stats, format, ticketSlots and
        // midNumber keep whatever values they had.
        if ( DefaultTableDisplayer.mode != 0 )
            return;
        
        // Takes the larger of the generated and winning ticket sizes so that tickets of either
        // kind fit in the index range.
        if ( wnTicketNumberCount > number )
            number = wnTicketNumberCount;
    
        midNumber = Lottery.get().getMaxNumber() / 2;
        // Counts run from 0 to number inclusive, hence the + 1; six numbers per ticket give 7
        // slots.
        ticketSlots = number + 1;

        // A square table covers every low/odd pair: 7 slots give 49 indices, 0 to 48, the largest
        // being 6 + 6 * 7.
        stats = new HitAndSkipStats( ticketSlots * ticketSlots );
        
        format = new LowHighComboFormat( ticketSlots );
    }

    protected void doUpdate( int[] ticket, int[] ids, boolean[] used, long count )
    {
        int odd = 0;
        int low = 0;
        
        // Same mode gate as doStart, so tickets are ignored whenever setup was skipped.
        if ( DefaultTableDisplayer.mode != 0 )
            return;
        
        for ( int i = 0; i < ticket.length; ++i )
        {
            // a used slot leaves the ticket uncounted
            if ( used[ i ] )
                return;
            
            // The <= makes midNumber itself count as low.
            if ( ticket[ i ] <= midNumber )
                ++low;
            if ( ( ticket[ i ] % 2 ) == 1 )
                ++odd;
        }
        
        // Example with 7 slots: 2 low and 3 odd numbers give 2 + 3 * 7 = 23, which
        // LowHighComboFormat splits back into 23 % 7 = 2 and 23 / 7 = 3.
        int combo = low + odd * ticketSlots;
        
        // Generated tickets only add to the overall totals and never touch the winning-number
        // series.
        stats.hitTotal( combo );
    }

    protected void doUpdate( int[] ticket, int[] ids, int wnCount )
    {
        int odd = 0;
        int low = 0;
        
        if ( DefaultTableDisplayer.mode != 0 )
            return;
        
        for ( int i = 0; i < ticket.length; ++i )
        {
            // Numbers outside the inherited minNumber..maxNumber range are left out of both
            // counts, so a draw can add fewer numbers than its length.
            if ( ticket[ i ] < minNumber )
                continue;
            
            if ( ticket[ i ] > maxNumber )
                continue;
            
            if ( ticket[ i ] <= midNumber )
                ++low;
            if ( ( ticket[ i ] % 2 ) == 1 )
                ++odd;
        }
        
        int combo = low + odd * ticketSlots;
        
        if ( DefaultTableDisplayer.mode != 0 )
            return;
        
        // The draw joins the overall totals only when wnStats is set, but hitWn and stepWn are
        // called once for every draw that gets this far.
        if ( wnStats )
            stats.hitTotal( combo );
        stats.hitWn( combo );
        stats.stepWn();
    }

    protected void doFinish()
    {
        // Closes the winning-number series after the last draw; it relies on doStart having
        // created stats.
        stats.finishWn();
    }
    
    public String getId()
    {
        // Entry 4 of the string table is the module id, reused as the id of the multipage
        // displayer.
        return strings[ 4 ];
    }
    
    public StatsModule getModule()
    {
        return this;
    }
    
    public StatsDisplayer[] getDisplayers()
    {
        // A table and a chart share the key from strings[2] and read their data through this
        // module as provider; their titles come from message keys 1 and 3.
        StatsDisplayer[] displayers = new StatsDisplayer[] {
            new DefaultTableDisplayer( this, Messages.getString( strings[ 1 ] ), strings[ 2 ],
                true, 1 ),
            new DefaultChartDisplayer( this, Messages.getString( strings[ 3 ] ), strings[ 2 ] ),
        };
        
        // Both pages are wrapped in one multipage displayer titled with the display-name message,
        // so callers always get a one-element array.
        return new StatsDisplayer[] { new MultipageStatsDisplayer( getId(),
            Messages.getString( strings[ 0 ] ), displayers ) };
    }
    
    public HitAndSkipStats[] getStats()
    {
        // A new one-element array on each call, wrapping the single shared stats object.
        return new HitAndSkipStats[] { stats };
    }

    public HitAndSkipStatsFormat[] getFormat()
    {
        return new HitAndSkipStatsFormat[] { format };
    }
    
    public String getDisplayName()
    {
        return Messages.getString( strings[ 0 ] );
    }

    /**
     * Delegates to getStats, so both names return the same single stats object.
     */
    public HitAndSkipStats[] getHitAndSkipStats()
    {
        return getStats();
    }
    
    /**
     * Decodes a combo index into text: the odd count and its complement to width - 1, the
     * separator from strings[1], then the low count and its complement.
     */
    private static class LowHighComboFormat extends HitAndSkipStatsFormat
    {
        /**
         * Must equal ticketSlots, the stride used when the index was encoded.
         */
        private int width;
        
        public LowHighComboFormat( int width )
        {
            this.width = width;
        }
        
        public String getComboName()
        {
            return Messages.getString( strings[ 0 ] );
        }

        public boolean isDividerIndex( int index, HitAndSkipStats stats )
        {
            return false;
        }

        public Object formatCombo( int index, HitAndSkipStats stats )
        {
            // Reverses low + odd * width: with width 7 and index 23, low is 2 and odd is 3.
            int low = index % width;
            int odd = index / width;
            
            // The complements assume width - 1 numbers per ticket; for index 23 and width 7 the
            // pieces are 3 and 3, the separator, then 2 and 4.
            return new StringBuffer( String.valueOf( odd ) ).append( "" ).append(
                width - odd - 1 ).append( strings[ 1 ] ).append( low ).append( "" )
                .append( width - low - 1 ).toString();
        }

        /**
         * Set once when the nested class loads; entry 0 is the message key of the combo label and
         * entry 1 the separator placed between the two count pairs.
         */
        private static String[] strings;
        static
        {
            String[] strings = new String[2];
            char[] buf0 = "".toCharArray();
            int len0 = buf0.length;
            {
                for (int i = 0; (len0 = len0) > i; i++) {
                    switch (i % 5) {
                        case 0:
                            buf0[i] ^= 48;
                        break;
                        case 1:
                            buf0[i] ^= 109;
                        break;
                        case 2:
                            buf0[i] ^= 81;
                        break;
                        case 3:
                            buf0[i] ^= 93;
                        break;
                        default:
                            buf0[i] ^= 70;
                        break;
                    }
                }
                strings[0] = new String(buf0).intern();
            }
            char[] buf1 = "".toCharArray();
            int len1 = buf1.length;
            {
                for (int i = 0; (len1 = len1) > i; i++) {
                    switch (i % 5) {
                        case 0:
                            buf1[i] ^= 48;
                        break;
                        case 1:
                            buf1[i] ^= 109;
                        break;
                        case 2:
                            buf1[i] ^= 81;
                        break;
                        case 3:
                            buf1[i] ^= 93;
                        break;
                        default:
                            buf1[i] ^= 70;
                        break;
                    }
                }
                strings[1] = new String(buf1).intern();
            }
            LowHighComboFormat.strings = strings;
        }
    }

    /**
     * Set once at class load; entry 0 is the display-name message key, entries 1 and 3 are
     * page-title keys, 2 is the key shared by both pages and 4 is the module id.
     */
    private static String[] strings;
    static
    {
        String[] strings = new String[5];
        char[] buf4 = "".toCharArray();
        int len35 = buf4.length;
        {
            for (int i = 0; (len35 = len35) > i; i++) {
                switch (i % 5) {
                    case 0:
                        buf4[i] ^= 121;
                    break;
                    case 1:
                        buf4[i] ^= 25;
                    break;
                    case 2:
                        buf4[i] ^= 59;
                    break;
                    case 3:
                        buf4[i] ^= 122;
                    break;
                    default:
                        buf4[i] ^= 32;
                    break;
                }
            }
            strings[0] = new String(buf4).intern();
        }
        char[] buf3 = "".toCharArray();
        int len = buf3.length;
        {
            for (int i = 0; (len = len) > i; i++) {
                switch (i % 5) {
                    case 0:
                        buf3[i] ^= 121;
                    break;
                    case 1:
                        buf3[i] ^= 25;
                    break;
                    case 2:
                        buf3[i] ^= 59;
                    break;
                    case 3:
                        buf3[i] ^= 122;
                    break;
                    default:
                        buf3[i] ^= 32;
                    break;
                }
            }
            strings[1] = new String(buf3).intern();
        }
        char[] buf0 = "".toCharArray();
        int len2 = buf0.length;
        {
            for (int i = 0; (len2 = len2) > i; i++) {
                switch (i % 5) {
                    case 0:
                        buf0[i] ^= 121;
                    break;
                    case 1:
                        buf0[i] ^= 25;
                    break;
                    case 2:
                        buf0[i] ^= 59;
                    break;
                    case 3:
                        buf0[i] ^= 122;
                    break;
                    default:
                        buf0[i] ^= 32;
                    break;
                }
            }
            strings[2] = new String(buf0).intern();
        }
        char[] buf1 = "".toCharArray();
        int len0 = buf1.length;
        {
            for (int i = 0; (len0 = len0) > i; i++) {
                switch (i % 5) {
                    case 0:
                        buf1[i] ^= 121;
                    break;
                    case 1:
                        buf1[i] ^= 25;
                    break;
                    case 2:
                        buf1[i] ^= 59;
                    break;
                    case 3:
                        buf1[i] ^= 122;
                    break;
                    default:
                        buf1[i] ^= 32;
                    break;
                }
            }
            strings[3] = new String(buf1).intern();
        }
        char[] buf2 = "".toCharArray();
        int len1 = buf2.length;
        {
            for (int i = 0; (len1 = len1) > i; i++) {
                switch (i % 5) {
                    case 0:
                        buf2[i] ^= 121;
                    break;
                    case 1:
                        buf2[i] ^= 25;
                    break;
                    case 2:
                        buf2[i] ^= 59;
                    break;
                    case 3:
                        buf2[i] ^= 122;
                    break;
                    default:
                        buf2[i] ^= 32;
                    break;
                }
            }
            strings[4] = new String(buf2).intern();
        }
        OddEvenLowHighStatsModule.strings = strings;
    }
}

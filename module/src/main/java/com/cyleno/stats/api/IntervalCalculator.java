/*
 * Measures, for each lottery number, how many draws pass between its successive appearances in a
 * list of draws. create scans the draws once with one counter per number and fills one row of
 * intervals per number. toIndex maps a number and pool id to its row, both during the scan and in
 * getIntervalsFor. With several main pools, each main position gets its own block of rows. A
 * cancel request stops the scan and leaves out the trailing gaps.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;
import java.util.List;

public class IntervalCalculator
{
    private final TicketConfig config;
    private final int[][] intervals;
    
    private IntervalCalculator(TicketConfig config, int[][] intervals)
    {
        this.config = config;
        this.intervals = intervals;
    }
    
    /**
     * Uses the draw configuration of the current lottery.
     */
    @Deprecated
    public static IntervalCalculator create(List<? extends Draw> draws, TaskController controller)
    {
        return create(Lottery.getCurrent().getDrawConfig(), draws, controller);
    }

    public static IntervalCalculator create(TicketConfig drawConfig, List<? extends Draw> draws, TaskController controller)
    {
        int size = drawConfig.getNumberRange();
        // For example, range 50 and 5 positions give 250 rows.
        if( !drawConfig.isSingleMainPool() ) {
            size *= drawConfig.getMainNumberCount();
        }
        int[][] intervals = new int[size][draws.size()];
        int[] counters = new int[size];
        int[] indexes = new int[size];
        Arrays.fill(counters, 0);
        Arrays.fill(indexes, 0);
        for (int i = 0; i < intervals.length; i++)
        {
            Arrays.fill(intervals[i], -1);
        }
        
        final int mainCount = drawConfig.getMainNumberCount();
        for (Draw d : draws)
        {
            if( controller.isCancelRequested() )
                break;
            
            for (int i = 0; i < mainCount; i++) {
                final int num = d.getNumberAt(i);
                final String poolId = drawConfig.getMainNumberPoolId(i);
                final int numIndex = toIndex(num, poolId, drawConfig);

                // The interval is the counter plus one, so a number hit in draws 0 and 3 gets 1,
                // then 3. Resetting to -1 lets the increment below bring the counter back to 0.
                intervals[numIndex][indexes[numIndex]] = counters[numIndex] + 1;
                indexes[numIndex]++;
                counters[numIndex] = -1;
            }
            
            // After this loop each counter holds the number of draws that have passed since that
            // number's last hit.
            for (int i = 0; i < counters.length; i++)
            {
                counters[i]++;
            }
        }
        
        //handle numbers that did not appear in the set in question:
        if( !controller.isCancelRequested() ) {
            // A non-zero counter means the number missed the last draw, so the gap to the end of
            // the list is added; a number never drawn in n draws gets just n+1. Each row has room
            // for this extra value, because it only occurs when at least one draw was missed.
            for( int i = 0; i<indexes.length; i++ ) {
                if( counters[i] != 0 ) {
                    intervals[i][indexes[i]] = counters[i] + 1;
                }
            }
        }
        
        //remove uninitialized elements from arrays:
        for (int i = 0; i < intervals.length; i++)
        {
            int len = intervals[i].length;
            for (int j = 0; j < intervals[i].length; j++)
            {
                // Intervals are at least 1 and fill each row from the start, so the first value
                // below 1 is where the -1 filler begins.
                if( intervals[i][j] < 1 ) {
                    len = j;
                    break;
                }
            }
            int[] newIntervals = new int[len];
            System.arraycopy(intervals[i], 0, newIntervals, 0, len);
            intervals[i] = newIntervals;
        }
        
        return new IntervalCalculator(drawConfig, intervals);
    }
    
    public int[] getIntervalsFor(int poolNumber, String poolId) {
        final int index = toIndex(poolNumber, poolId, config);

        // An unknown pool id gives -1, and a number outside the range gives an index outside the
        // rows; both yield an empty array.
        if( index>=0 && index<intervals.length )
            return Utilities.copyArray(intervals[index]);
        
        else
            return new int[0];
    }

    /** Never returns null */
    public int[][] getIntervals() {
        final int[][] res = new int[intervals.length][];
        for( int i=0; i<res.length; i++ ) {
            res[i] = Utilities.copyArray(intervals[i]);
        }
        return res;
    }

    /**
     * In a single pool the row is the offset from getMinNumber. Otherwise it lies in the block of
     * the first position whose pool id matches: position 2, range 50, min 1 and number 7 give 106.
     * No match gives -1.
     */
    private static int toIndex(int poolNumber, String poolId, TicketConfig config) {
        if( config.isSingleMainPool() ) {
            return poolNumber - config.getMinNumber();
        } else {
            for( int i=0; i<config.getMainNumberCount(); i++ ) {
                if( config.getMainNumberPoolId(i).equals(poolId)) {
                    return i * config.getNumberRange() + ( poolNumber - config.getMinNumber() );
                }
            }
        }
        return -1;
    }
}

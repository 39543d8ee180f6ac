/*
 * Gathers, for each combination, the gaps between hits over a run of steps, and also tallies how
 * often each gap length occurred. Callers call stepWn once per step, hitWn for each combination
 * that hits in that step, and finishWn once at the end. finishWn turns sums into averages, folds
 * in the trailing gap and sets repeats from the tally. It then drops the running gaps and tallies,
 * so no further step or hit may follow.
 */
package com.cyleno.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * HitAndSkipStats variant that also counts how often each skip value occurred,
 * which is used to compute the repeats of the latest value.
 */
public class ReversedHitAndSkipStats extends HitAndSkipStats {
    
    static final long serialVersionUID = 0x0000000000000001L;
    
    private Map[] valueCounts;
    
    public ReversedHitAndSkipStats(int aNumberOfCombinations) {
        super(aNumberOfCombinations);
        // A tally map is created for each index on first use.
        valueCounts = new Map[aNumberOfCombinations];
    }
    
    public void hitWn(int aIndex) {
        wnHits[aIndex]++;
        if (wnHits[aIndex] == 1) {
            latestMin[aIndex] = tmpLatest[aIndex] + 1;
            latestMax[aIndex] = tmpLatest[aIndex];
            latestAvg[aIndex] += tmpLatest[aIndex];
            mc[aIndex].add(tmpLatest[aIndex]);
        }
        
        if (valueCounts[aIndex] == null)
            valueCounts[aIndex] = new HashMap(10);
        // Tallies this gap length, starting at 1 for a new value.
        Integer value = new Integer(tmpLatest[aIndex]);
        Object o = valueCounts[aIndex].get(value);
        if (o == null)
            valueCounts[aIndex].put(value, new Integer(1));
        else
            valueCounts[aIndex].put(value, new Integer(((Integer)valueCounts[aIndex].get(value)).intValue()+1));
        
        /* From the second hit on, update min, max, avg and median,
         * then reset the running skip to 0 */
        if (wnHits[aIndex] > 1) {
            if (tmpLatest[aIndex] < latestMin[aIndex])
                latestMin[aIndex] = tmpLatest[aIndex];
            if (tmpLatest[aIndex] > latestMax[aIndex])
                latestMax[aIndex] = tmpLatest[aIndex];
            latestAvg[aIndex] += tmpLatest[aIndex];
            
            mc[aIndex].add(tmpLatest[aIndex]);
        }
        
        // Restarts the running gap so the next step counts from 1.
        tmpLatest[aIndex] = 0;
    }
    
    public void finishWn() {
        for (int i=0; i<wnHits.length; i++) {
            // The gap since the last hit becomes latest and is added to the sum and the tally.
            latest[i] = tmpLatest[i];
            latestAvg[i] += latest[i];
            if (valueCounts[i] == null)
                valueCounts[i] = new HashMap(10);
            Integer value = new Integer(tmpLatest[i]);
            Object o = valueCounts[i].get(value);
            if (o == null)
                valueCounts[i].put(value, new Integer(1));
            else
                valueCounts[i].put(value, new Integer(((Integer)valueCounts[i].get(value)).intValue()+1));
            
            if (wnHits[i] > 0) {
                // Example: gaps 3 and 5 with a trailing gap of 2 sum to 10, and dividing by 2 hits
                // gives 5.
                latestAvg[i] = latestAvg[i]/wnHits[i];
                latestMedian[i] = mc[i].result();
            } else {
                latestAvg[i] = 0;
                latestMedian[i] = 0;
            }
            
            if (wnHits[i] == 0)
                latest[i] = 0;
            // With fewer than two hits there is no minimum, so it is reported as 0.
            if (wnHits[i] < 2)
                latestMin[i] = 0;
            else if (wnHits[i] > 1) {
                if (latest[i] < latestMin[i])
                    latestMin[i] = latest[i];
                if (latest[i] > latestMax[i])
                    latestMax[i] = latest[i];
            }
            if (wnHits[i] > 2) {
                // for repeats
                Integer latestValue = new Integer(latest[i]);
                // Example: gaps 2, 5 and 2 with a trailing 2 tally value 2 three times, so repeats
                // is 2; the minus one leaves out the trailing gap itself.
                if (valueCounts[i].get(latestValue) != null)
                    latestRepeats[i] = ((Integer)valueCounts[i].get(latestValue)).intValue() - 1;
            }
        }
        
        tmpLatest = null;
        valueCounts = null;
    }
    
    public void stepWn() {
        counter++;
        for (int i=0; i<latest.length; i++) {
            tmpLatest[i]++;
        }
    }
}

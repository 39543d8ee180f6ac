/*
 * Collects per-index hit statistics over a sequence of steps, where each index keeps a skip
 * counter of the steps since its last winning hit. Callers call stepWn once per step and hitWn for
 * each index hit in that step, then finishWn once to turn running sums into averages and medians.
 * After that, the getters read the arrays. Object-returning getters yield NA for too few hits,
 * while the export getters return 0 or -1. Separately, hitTotal adds to either the total or the
 * filter counters, depending on filterMode.
 */
package com.cyleno.stats;

import ver4.com.cyleno.FeatureManager;
import com.cyleno.util.DoubleWrapper;
import com.cyleno.util.MedianCalc;
import com.cyleno.util.NaValue;
import com.cyleno.util.NumberWrapper;
import com.cyleno.util.UtilFactory;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This hit,skip,total stats are calculated the following:<br><br>
 * 
 * STEP 1: add 1 to every skip counter element on each step (stepWn)<br>
 * STEP 2: hit at array indices (hitWn)<br>
 * STEP 3: reset the skip counter element of the hit index to 0<br>
 * STEP 4: finish and calculate averages and medians (finishWn)
 */
public class HitAndSkipStats implements Serializable {

    static final long serialVersionUID = 1;

    public static final int COLUMN_COUNT = 14;

    protected static final Comparable NA = NaValue.NA;
    
    protected long[] totalHits;
    protected long[] filterHits;
    
    protected int[] wnHits;
    protected int[] latest;
    /**
     * Starts at Integer.MAX_VALUE so the first comparison in hitWn replaces it; finishWn sets it
     * to 0 when fewer than two hits occurred.
     */
    protected int[] latestMin;
    protected int[] latestMax;
    /**
     * Holds 0 until finishWn copies in the MedianCalc result.
     */
    protected float[] latestMedian;
    /**
     * Running skip counter per index; stepWn raises every element, hitWn zeroes the hit one, and
     * finishWn drops the whole array.
     */
    protected int[] tmpLatest;
    protected int[] latestRepeats;
    /**
     * Holds the sum of skips until finishWn divides it by the hit count.
     */
    protected float[] latestAvg;
    /**
     * Number of stepWn calls, used as the denominator for period and strength.
     */
    protected int counter;
    /**
     * Sum of all non-filter hitTotal counts, used as the denominator in getTotalHitsPercentage.
     */
    protected long total;
    private boolean filterMode;
    
    protected MedianCalc[] mc;
    
    public HitAndSkipStats(int counterCount) {
        this.filterMode = false;
        totalHits = new long[counterCount];
        filterHits = new long[counterCount];
        wnHits = new int[counterCount];
        latest = new int[counterCount];
        latestMin = new int[counterCount];
        latestMax = new int[counterCount];
        latestAvg = new float[counterCount];
        latestMedian = new float[counterCount];
        latestRepeats = new int[counterCount];
        tmpLatest = new int[counterCount];
        mc = new MedianCalc[counterCount];
        initialize();
    }
    
    public HitAndSkipStats(int counterCount, int initialLatestValue) {
        this(counterCount);
        // Presets every skip counter, so the first hit at an index measures its skip from this
        // value instead of 0.
        Arrays.fill(tmpLatest, initialLatestValue);
    }
    
    private void initialize() {
        
        Arrays.fill(wnHits, 0);
        Arrays.fill(totalHits, 0);
        Arrays.fill(latest, 0);
        Arrays.fill(latestMin, Integer.MAX_VALUE);
        Arrays.fill(latestMax, 0);
        Arrays.fill(latestAvg, 0.0f);
        Arrays.fill(latestMedian, 0.0f);
        counter = 0;
        total = 0;
        
        for (int i = 0; i < mc.length; i++) {
            mc[i] = new MedianCalc();
        }
    }
    
    /**
     * Records a hit at the specified index and updates the skip statistics
     * from the current skip counter, which is then reset to 0.
     * 
     * @param i the array index.
     */
    public void hitWn(int i) {
        
        wnHits[i]++;

        // maintain last hit
        if (wnHits[i] == 1) {
            // Stores the skip plus one on the first hit only; later hits do not change it.
            latest[i] = tmpLatest[i] + 1;

            // init latest max
            latestMax[i] = tmpLatest[i];
            
            // add to sum avg
            latestAvg[i] += tmpLatest[i];
            mc[i].add(tmpLatest[i]);
        }
        
        // keep counting repeats
        if (latest[i] == tmpLatest[i]) latestRepeats[i]++;

        if (wnHits[i] > 1) {
            
            // update latest min
            if (tmpLatest[i] < latestMin[i]) {
                latestMin[i] = tmpLatest[i];
            }
            
            // update latest max
            if (tmpLatest[i] > latestMax[i]) {
                latestMax[i] = tmpLatest[i];
            }
            
            // add to sum avg
            latestAvg[i] += tmpLatest[i];
            mc[i].add(tmpLatest[i]);
        }
        
        // Must run after all updates above, which read the skip before it is cleared.
        tmpLatest[i] = 0;
    }
    
    public void hitTotal(int i) {
        hitTotal(i, 1);
    }
    
    public void hitTotal(int i, int count) {
        // in filter mode only the filter hits are counted
        if(filterMode) {
            // Filter hits leave total untouched, so percentages ignore them.
            filterHits[i] += count;
        } else {
            totalHits[i] += count;
            // total grows by the same count that is added to totalHits.
            total += count;
        }
    }

    public void stepWn() {
        counter++;
        for (int i = 0; i < latest.length; i++) {
            tmpLatest[i]++;
        }
    }
    
    public void finishWn() {
        // Call once, after the last stepWn and hitWn, because it nulls tmpLatest and any later
        // stepWn or hitWn throws a NullPointerException.
        for (int i = 0; i < wnHits.length; i++) {
            
            // calculate avg
            if (wnHits[i] > 0) {
                // Turns the sum into a mean: skips 3, 5 and 7 give 15 / 3 = 5.0.
                latestAvg[i] /= wnHits[i];
                latestMedian[i] = mc[i].result();
            } else {
                latestAvg[i] = 0f;
                latestMedian[i] = 0.0f;
            }
            
            // reset latest if never hit
            if (wnHits[i] == 0) { 
                latest[i] = 0;
            } 
            
            // reset latest min if hit fewer than twice
            if (wnHits[i] < 2) {
                latestMin[i] = 0;
            }
        }
        tmpLatest = null;
    }
    
    /**
     * @return the statistics array size.
     */
    public int size() {
        return wnHits.length;
    }
    
    /**
     * This question: "how many times hit this number?" has
     * the above answer.
     * 
     * @param i the zero-based index of which to get the total hit count.
     * @return total hit count.
     */
    public long getTotalHits(int i) {
        return totalHits[i];
    }
    
    /**
     * @param i the index.
     * @return the number of winning number hits at the index.
     */
    int getWnHits(int i) {
        return wnHits[i];
    }
    
    /**
     * Precision is 1 or 3 depending on the release check; for example, 5 hits out of a total of 20
     * pass the fraction 0.25.
     */
    public Comparable getTotalHitsPercentage(int i) {
        int p = FeatureManager.isPublicRelease() ? 1 : 3;
        return (total != 0) ? UtilFactory.percentageFormat(p, 1d * totalHits[i] / total) : 
            UtilFactory.percentageFormat(p, 0.0d);
    }

    public Comparable getLatest(int i) {
        
        if (wnHits[i] == 0) return NA;

        return new NumberWrapper(new Integer(latest[i]));
    }

    public Comparable getLatestMin(int i) {
        
        if (wnHits[i] < 2) return NA;

        return new NumberWrapper(new Integer(latestMin[i]));
    }

    public Comparable getLatestMax(int i) {
        
        if (wnHits[i] < 1) return NA;

        return new NumberWrapper(new Integer(latestMax[i]));
    }

    public Comparable getLatestAvg(int i) {
        
        if (wnHits[i] < 1) return NA;
        
        // Adding 0.5 before the cast rounds halves up for non-negative values, so 3.5 becomes 4.
        return new NumberWrapper(new Integer((int) (latestAvg[i] + 0.5)));
    }

    public Comparable getLatestMedian(int i) {
        
        if (wnHits[i] < 1) return NA;
        
        return new NumberWrapper(new Integer((int) (latestMedian[i] + 0.5)));
    }
    
    public Comparable getLatestRepeats(int i) {
        return new NumberWrapper(new Integer(latestRepeats[i]));
    }
    
    public Comparable getLatestRepeatsPercentage(int i) {
        return (getTotalHits(i) != 0) ?
                UtilFactory.percentageFormat(1, 1d * getLatestRepeatsValue(i) / getTotalHits(i)) :
                UtilFactory.percentageFormat(1, 0.0d);
    }
    
    public double getLatestRepeatsPercentageValue(int i) {
        return (getTotalHits(i) != 0) ?  
                (1d * getLatestRepeatsValue(i) / getTotalHits(i)) : 0.0d;
    }
    
    public Comparable getPeriod(int i) {
        
        if (wnHits[i] == 0) return NA;
        
        // For example, 100 steps and 8 hits give a period of 12.5.
        double p = ((double)counter) / wnHits[i];
        return new DoubleWrapper(p);
    }
    
    public Comparable getDue(int i) {
        if (wnHits[i] < 2 || latestAvg[i] <= 0) {
            return NA;
        } else {
            // For example, a latest value of 6 against an average of 4.0 gives a due of 1.5.
            double due = 1d * latest[i] / latestAvg[i];
            return new DoubleWrapper(due);
        }
    }

    public Comparable getRank(int i) {

        if (wnHits[i] < 2 || latestAvg[i] <= 0) return NA;

        // Equal bounds would make the divisor below zero, so NA is returned instead.
        if (latestMax[i] == latestMin[i]) return NA;
        
        int latest = this.latest[i];
        // Clamps latest into the min..max range so the rank stays between 0 and 100; with min 2,
        // max 10 and latest 6 the rank is 50.
        latest = latest < latestMin[i] ? latestMin[i] : latest;
        latest = latest > latestMax[i] ? latestMax[i] : latest;
        double rank = 100d *
            (latest - latestMin[i]) / (latestMax[i] - latestMin[i]);

        return new NumberWrapper(new Integer((int)(rank + 0.5)));
    }

    public Comparable getStrength(int i) {
        // Scales the hit rate by the number of indices: 8 hits in 100 steps over 50 indices gives
        // 4.0; with no steps the double division yields NaN or Infinity.
        return new DoubleWrapper(1d * wnHits[i] / counter * totalHits.length);
    }
    
    //
    // values for export
    //
    
    public double getStrengthValue(int i) {
        // Uses the same formula as getStrength, but as a raw double.
        return 1d * wnHits[i] / counter * totalHits.length;
    }

    public int getLatestValue(int i) {
        return latest[i];
    }

    public int getLatestMinValue(int i) {
        return latestMin[i];
    }

    public int getLatestMaxValue(int i) {
        return latestMax[i];
    }

    public int getLatestRepeatsValue(int i) {
        return latestRepeats[i];
    }
    
    public double getPeriodValue(int i) {
        if (wnHits[i] == 0) return 0.0d;
        return ((double)counter) / wnHits[i];
    }

    public int getLatestAvgValue(int i) {
        if (wnHits[i] < 1) return 0;
        return (int) (latestAvg[i] + 0.5);
    }
    
    public int getLatestMedianValue(int i) {
        if (wnHits[i] < 1) return 0;
        return (int) (latestMedian[i] + 0.5);
    }

    public double getDueValue(int i) {
        if (wnHits[i] < 2 || latestAvg[i] <= 0) {
            return 0.0d;
        } else {
            return 1d * latest[i] / latestAvg[i];
        }
    }

    public double getRankValue(int i) {

        // Uses -1 rather than 0 as the not-available marker, since 0 is a valid rank.
        if (wnHits[i] < 2 || latestAvg[i] <= 0) return -1;
        
        if (latestMax[i] == latestMin[i]) return -1.0d;
        
        int latest = this.latest[i];
        latest = latest < latestMin[i] ? latestMin[i] : latest;
        latest = latest > latestMax[i] ? latestMax[i] : latest;
        double rank = 100d *
            (latest - latestMin[i]) / (latestMax[i] - latestMin[i]);
        
        return rank;
    }
    
    public void resetFilter() {
        // Clears only the filter counters; totalHits and total are kept.
        Arrays.fill(filterHits, 0);
    }
    
    /**
     * Counts how many of the given indices got any filter hit; every element must be a valid
     * index, and a repeated index is counted each time it appears.
     */
    public int countFilterHits(int[] stats) {
        int count = 0;
        for (int i = 0; i < stats.length; i++) {
            if (filterHits[stats[i]] > 0) {
                count++;
            }            
        }
        return count;
    }

    /**
     * While true, hitTotal adds to filterHits instead of totalHits and total.
     */
    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
    }
    
}

package com.cyleno.stats;

import java.io.Serializable;

/**
 * Template for a conversion algorithm.
 */
public abstract class HitAndSkipStatsFormat implements Serializable {
    
    //+++++++++++++++++++++++++++++++++++++++++++++++
    // Interface
    //+++++++++++++++++++++++++++++++++++++++++++++++
    
    /**
     * Returns the name for a given combo index
     */
    public abstract Object formatCombo(int aCombo, HitAndSkipStats aStats);
    
    /**
     * Returns the name for the format.
     */
    public abstract String getComboName();
    
    /**
     * Returns the tooltip text to be used for a chart.
     */
    public String getChartTooltip(int aCombo, HitAndSkipStats aStats) {
        return formatCombo(aCombo, aStats).toString();
    }
    
    /**
     * Returns the text to be used for a chart annotation.
     */
    public String getChartAnnotation(int aCombo, boolean aBold, HitAndSkipStats aStats) {
        return formatCombo(aCombo, aStats).toString();
    }
    
    public boolean isDividerIndex(int aCombo, HitAndSkipStats aStats) {
        return (aCombo + 1) % 10 == 0;
    }
}

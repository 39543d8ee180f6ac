/*
 * Interface for sources that supply a stats module, an identifier, a set of HitAndSkipStats
 * objects and the formats used to display them.
 */
package com.cyleno.stats;

/**
 * Provides HitAndSkipStats instances and their associated formats.
 */
public interface HitAndSkipStatsProvider {
    
    //+++++++++++++++++++++++++++++++++++++++++++++++
    // Interface
    //+++++++++++++++++++++++++++++++++++++++++++++++
    
    public StatsModule getModule();
    
    public String getId();
    
    public HitAndSkipStats[] getStats();
    
    public HitAndSkipStatsFormat[] getFormat();
}

package com.cyleno.stats;

import com.cyleno.filter.TicketFilter;

/**
 * Interface for dynamical stats based filter creation
 */

public interface StatsFilterProvider {
   
   /**
    * @return A title describing this filter
    */   
   public String getTitle();

   /**
    * @param minHits The minimum hit count
    * @param maxHits The maximum hit count
    * @return A filter with the given parameters
    */
   public TicketFilter getFilter(int minHits, int maxHits);

   /**
    * @return Returns the maximum number of possible hits for a filter.
    */
   public int getMaxPossibleFilterHits();
   
}

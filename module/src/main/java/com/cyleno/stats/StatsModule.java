package com.cyleno.stats;

import com.cyleno.Module;

import java.util.List;

/** Interface for statistics modules */

public interface StatsModule extends Module {
  
  /** @return An array containing one ore more StatsDisplayers */
  public StatsDisplayer[] getDisplayers();

  /**
   * Initializes the statistics module for the next update.
   * @param resetFiltering If set to true MonCarlo filtering will be reset
   */
  public void start(boolean resetFiltering, boolean frequency, List ticketList);
  
  /**
   * Updates the statistics data.
   * @param numbers The ticket numbers
   * @param bonusNumbers The bonus numbers
   * @param masked The masked state of each ticket number
   */
  public void update(int[] numbers, int[] bonusNumbers, boolean[] masked, long index, boolean isFilterMode);

  public void update(int[] numbers, int[] bonusNumbers, int population);
  
  /**
   * Completes statistics module calculations.
   */
  public void finish();

  /** @return A displayable name of this statistics module */
  public String getDisplayName();

}

package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

/**
 * Filters tickets depending on count of positions whose number falls into the expected half of the number range
 */
class PositionCountFilter extends AbstractTicketFilter {
  boolean[] allowed;
  boolean useExact;
  boolean[] hitMask;
  int ticketNumberCount;
  int hitCount;
  int missCount;
  int halfMax;
  private boolean useMinCount;
  private int minCount;
  private int maxCount;
  
  /**
   * Creates new filter instance with specified parameters
   *
   * @param allowed array of slots to be used
   * @param useExact <code>true</code> - use exact count of hits for ticket to pass trough filter, <code>false</code>
   *        -
   *        ticket has to have at least one hit
   * @param hitMask flags telling whether number on respective slot is expected in the lower half
   * @param useMinCount should check for minimum count of hits
   * @param minCount minimum number of hits
   * @param maxCount maximum number of hits
   */
  public PositionCountFilter(boolean[] allowed,boolean useExact,boolean[] hitMask,boolean useMinCount,int minCount,int maxCount) {
    this.allowed = allowed;
    this.useExact = useExact;
    this.hitMask = hitMask;
    
    ticketNumberCount = Lottery.get().getTicketNumberCount();
    halfMax = Lottery.get().getMaxNumber() / 2;
    
    hitCount = 0;
    missCount = 0;
    for (int i = 0; i < allowed.length; i++)
      if (allowed[i])
        if (hitMask[i])
          hitCount++;
        else
          missCount++;
    
    this.useMinCount = useMinCount;
    this.minCount = minCount;
    this.maxCount = maxCount;
  }
  
  /**
   * Checks if specified ticket passes through filter
   *
   * @param ticket ticket to perform the check on
   * @param controller worker thread controller
   * @return <code>true</code> - ticket passed through filter, <code>false</code> - ticket didn't pass the filter and should be
   *         rejected
   */
  protected boolean doFilter(Ticket ticket,WorkerController controller) {
    int hits = 0;
    int misses = 0;
    int total = 0;
    
    for (int i = 0; i < ticketNumberCount; i++) {
      if (ticket.isMaskedAt(i))
        continue;
      int number = ticket.getNumberAt(i);
      if (!allowed[i])
        continue;
      if (number <= halfMax) {
        if (hitMask[i]) {
          hits++;
          total++;
        }
      } else
        if (!hitMask[i]) {
          misses++;
          total++;
        }
    }
    
    if (useMinCount)
      return total >= minCount && total <= maxCount;
    else if (useExact)
      return hits == hitCount && misses == missCount;
    else
      return hits > 0 || misses > 0;
  }
}

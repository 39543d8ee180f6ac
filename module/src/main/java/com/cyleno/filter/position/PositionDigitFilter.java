package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

/**
 * Filters tickets by the tens or units digit of numbers on selected positions
 */
class PositionDigitFilter extends AbstractTicketFilter {
  boolean[] allowed;
  boolean[][] digitMask;
  int allowedCount;
  boolean missPass;
  boolean useTens;
  int ticketNumberCount;
  private boolean useRange;
  private int minCount;
  private int maxCount;
  
  /**
   * Creates new filter instance with specified parameters
   *
   * @param allowed positions to be checked
   * @param missPass <code>true</code> - all checked positions have to match for ticket to pass
   * @param useTens <code>true</code> - use tens digit, <code>false</code> - use units digit
   * @param digitMask digits enabled for each ticket slot
   * @param useRange should check for range of matching positions
   * @param minCount minimal number of matching positions
   * @param maxCount maximum number of matching positions
   */
  public PositionDigitFilter(boolean[] allowed,boolean missPass,boolean useTens,boolean[][] digitMask,
                             boolean useRange,int minCount,int maxCount) {
    this.allowed = allowed;
    this.missPass = missPass;
    this.useTens = useTens;
    this.digitMask = digitMask;
    
    ticketNumberCount = Lottery.get().getTicketNumberCount();
    
    allowedCount = 0;
    
    for (int i = 0; i < allowed.length; i++)
      if (allowed[i])
        allowedCount++;
    
    this.useRange = useRange;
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
    int count = 0;
    
    for (int i = 0; i < ticketNumberCount; i++) {
      if (ticket.isMaskedAt(i))
        continue;
      
      int number = ticket.getNumberAt(i);
      
      int digit;
      
      if (useTens)
        digit = number / 10;
      else
        digit = number % 10;
      
      if (allowed[i] && digitMask[i][digit]) {
        count++;
        if (!missPass && !useRange)
          return true;
      }
    }
    
    if (useRange)
      return count >= minCount && count <= maxCount;
    else if (missPass)
      if (count == allowedCount)
        return true;
      else
        return false;
    else
      return count > 0;
  }
}

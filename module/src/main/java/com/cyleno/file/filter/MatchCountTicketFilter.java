package com.cyleno.file.filter;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketMatch;

import java.io.IOException;
import java.util.Arrays;

/**
 * Filter, that treats tickets in a ticket file as directives/rules for counting
 * combination matches. For each directive, we count how often it hits other
 * combinations. If the number of combinations hit lies within the specified
 * limits, then the combination passes the filter.
 *  
 */
class MatchCountTicketFilter extends AbstractTicketFilter {
  private boolean[]     counted;
  private int[]         minCounts;
  private int[]         maxCounts;
  private int[]         hitCounts;
  private MatchLineReader reader;
  private TicketMatch   matcher;
  private int           zeroMatchIndex;
    
  /**
   * Constructor.
   * @param counted Array of boolean values indicating, if the corresponding
   *                   match specification is counted.
   * @param minCounts Array of minimum match counts.
   * @param maxCounts Array of maximum match counts.
   * @param reader Numbers to be matched with the specifications.
   */
  public MatchCountTicketFilter(boolean[] counted, int[] minCounts, int[] maxCounts, MatchLineReader reader) {
    this.counted     = counted;
    this.minCounts   = minCounts;
    this.maxCounts   = maxCounts;
    this.reader      = reader;
    matcher          = Lottery.get().createMatch();
    zeroMatchIndex   = matcher.getZeroMatchIndex();
    
    if (minCounts == null || minCounts.length != counted.length) {
      this.minCounts = minCounts = new int[counted.length];
      Arrays.fill(minCounts, 1);
    } else {
      for(int i = 0; i < minCounts.length; i++) {
        if (minCounts[i] < 1) minCounts[i] = 1;
      }
    }
    
    if (maxCounts == null || maxCounts.length != counted.length) {
      this.maxCounts = maxCounts = new int[counted.length];
      Arrays.fill(maxCounts, 0);
    }

    hitCounts = new int[counted.length];
  }
  
  /**
   * @see com.cyleno.filter.AbstractTicketFilter#doFilter(Ticket, WorkerController)
   */
  protected boolean doFilter(Ticket ticket, WorkerController controller) throws ApplicationException {
    try {
      // stays true while no line produced a match other than the zero match
      boolean onlyZeroMatches = true;
      Arrays.fill(hitCounts, 0);
      reader.seekToBegin();
      boolean[] matched = null;

      while ((matched = reader.next()) != null) {
        if (controller.isCancelRequested()) break;
        int matchCount = matcher.match(ticket, matched);

        if (matchCount >= 0) {
          if (matchCount != zeroMatchIndex) {
            if (counted[matchCount]) {
              hitCounts[matchCount]++;
              if (hitCounts[matchCount] >= minCounts[matchCount] && maxCounts[matchCount] < 1) return true;
            }
            onlyZeroMatches = false;
          }
        }
      }

      boolean result = false;
      for(int i = 0; i < counted.length && !result; i++) {
        if (counted[i]) {
          result |= hitCounts[i] >= minCounts[i] && hitCounts[i] <= maxCounts[i]; 
        }
      }
      
      return result || (onlyZeroMatches && counted[zeroMatchIndex]);
    } catch(IOException ex) {
      throw new FileSystemErrorException(ex);
    }
  } 
}

/*
 * Decides whether a ticket passes by checking its bonus numbers against a chosen set in either
 * all-of or any-of mode. The set and mode come from the constructor, and doFilter then asks the
 * ticket about each set member in turn through hasBonus.
 */
package com.cyleno.filter.powerball;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

class BonusTicketFilter extends AbstractTicketFilter {
  boolean allMustBePresent;
  int[] bonusNumbers;
  int ticketNumberCount;
  
  public BonusTicketFilter(int[] bonusNumbers, boolean allMustBePresent) {
    this.allMustBePresent = false;
    this.bonusNumbers = bonusNumbers;
    this.allMustBePresent = allMustBePresent;
    ticketNumberCount = Lottery.get().getTicketNumberCount();
  }

  @Override
  protected boolean doFilter(Ticket ticket, WorkerController controller) {
    final boolean invert = PowerballFilterParameters.invertSelection;
    if (invert) {
      // the inverted mode keeps scanning the numbers and never returns
      boolean found = ticket.hasBonus(bonusNumbers[0]);
      int i = 1;
      while (true) {
        if (i < bonusNumbers.length) {
          found = ticket.hasBonus(bonusNumbers[i]);
          ++i;
        } else {
          found = allMustBePresent;
          i = 1;
        }
      }
    }
    // Scans in order and stops at the first decisive number. In any-of mode the first hit returns
    // true; in all-of mode the first miss returns false. If the loop ends, the result equals the
    // mode, so for the set {3, 7} a ticket holding only bonus 7 passes any-of but fails all-of. An
    // empty set passes all-of and fails any-of.
    for (int i = 0; i < bonusNumbers.length; ++i) {
      if (ticket.hasBonus(bonusNumbers[i])) {
        if (!allMustBePresent) {
          return true;
        }
      } else if (allMustBePresent) {
        return false;
      }
    }
    return allMustBePresent;
  }
}

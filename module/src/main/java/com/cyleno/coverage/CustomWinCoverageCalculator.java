package com.cyleno.coverage;

import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;

import java.util.Map;

/**
 * The coverage report of CoverageDialog2: for each combination loaded from a ticket file (its
 * numbers, then a 0), how many tickets of the package share 3 or more of its numbers.
 */
class CustomWinCoverageCalculator extends PackageCoverageCalculator {
  private final byte[][] combinations;
  private final int numbersPerTicket;

  CustomWinCoverageCalculator(byte[][] combinations, int numbersPerTicket) {
    super(new int[0]);
    this.combinations = combinations;
    this.numbersPerTicket = numbersPerTicket;
  }

  // the size is the loaded combinations' own
  boolean updateForCoverage(int coverage) throws ApplicationException {
    return update(numbersPerTicket, combinations.length);
  }

  void count(Ticket ticket, int coverage, Map<Long, CoverageItem> items) {
    for (int c = 0; c < combinations.length; c++) {
      int shared = 0;
      for (int i = 0; i < ticket.getTicketNumberCount(); i++) {
        for (int k = 0; k < numbersPerTicket && !ticket.isMaskedAt(i); k++) {
          if (combinations[c][k] == ticket.getNumberAt(i)) {
            shared++;
          }
        }
      }
      if (shared >= 3) {
        CoverageItem item = items.get((long) c);
        if (item == null) {
          item = new CoverageItem(coverage);
          items.put((long) c, item);
        }
        item.increment(shared);
      }
    }
  }
}

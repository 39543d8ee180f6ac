package com.cyleno.coverage.besttickets;

import com.cyleno.Lottery;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.ui.ProgressDlg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Finds the given number of best tickets of the package, as the coverage part's best tickets do:
 * every ticket is matched against every other one, and the tickets with the most matches in the
 * first (highest) match categories are kept. getResults() gives the kept tickets' counts per match
 * category, in package order.
 */
class CoverageSolver extends Worker {
  private final int ticketCount;
  private final boolean debug;
  private final ArrayList results = new ArrayList();

  CoverageSolver(int ticketCount, boolean debug) {
    this.ticketCount = ticketCount;
    this.debug = debug;
  }

  /** The package indexes (Long) of the kept tickets, or null when cancelled. */
  List getTicketIndexList() throws ApplicationException {
    ProgressDlg dlg = new ProgressDlg();
    dlg.start(this);
    if (dlg.isCancelled()) {
      return null;
    }
    List indexes = new ArrayList();
    for (int i = 0; i < results.size(); i++) {
      indexes.add(new Long(((TicketMatchResult) results.get(i)).index));
    }
    return indexes;
  }

  ArrayList getResults() {
    return results;
  }

  protected void execute() throws ApplicationException {
    int count = (int) TicketPackage.get().getTicketCount();
    setStepCount(2L * count);
    Ticket[] tickets = new Ticket[count];
    TicketStream stream = TicketPackage.get().getTickets();
    try {
      for (int i = 0; i < count; i++) {
        tickets[i] = Lottery.get().createTicket();
        if (!stream.read(tickets[i], this)) {
          break;
        }
        step();
      }
    } finally {
      stream.close();
    }
    TicketMatch match = Lottery.get().createMatch();
    TicketMatchResult[] all = new TicketMatchResult[count];
    for (int i = 0; i < count && !isCancelRequested(); i++) {
      long[] counts = new long[match.size()];
      for (int j = 0; j < count; j++) {
        int category = j == i ? -1 : match.match(tickets[i], tickets[j]);
        if (category >= 0 && category < counts.length) {
          counts[category]++;
        }
      }
      all[i] = new TicketMatchResult(i, counts);
      step();
    }
    if (isCancelRequested()) {
      return;
    }
    Arrays.sort(all);
    results.addAll(Arrays.asList(all).subList(0, Math.min(ticketCount, count)));
    // the filter keeps them in package order, which the results table follows
    Collections.sort(results, new Comparator() {
      public int compare(Object o1, Object o2) {
        return ((TicketMatchResult) o1).index - ((TicketMatchResult) o2).index;
      }
    });
    if (debug) {
      for (int i = 0; i < results.size(); i++) {
        Logger.getLogger(CoverageSolver.class.getName()).info(results.get(i).toString());
      }
    }
  }

  /** One ticket's match counts per match category. */
  static class TicketMatchResult implements Comparable {
    final int index;
    private final long[] matchResults;

    TicketMatchResult(int index, long[] matchResults) {
      this.index = index;
      this.matchResults = matchResults;
    }

    long[] getMatchResults() {
      return matchResults;
    }

    // most matches in the first categories first, then package order
    public int compareTo(Object o) {
      TicketMatchResult other = (TicketMatchResult) o;
      for (int i = 0; i < matchResults.length; i++) {
        if (matchResults[i] != other.matchResults[i]) {
          return matchResults[i] > other.matchResults[i] ? -1 : 1;
        }
      }
      return index - other.index;
    }

    public String toString() {
      return index + " " + Arrays.toString(matchResults);
    }
  }
}

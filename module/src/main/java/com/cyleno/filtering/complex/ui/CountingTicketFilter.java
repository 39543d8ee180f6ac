/*
 * Wraps ticket filters so each counts the tickets it was asked about and the ones it accepted.
 * create applies inversion through InvertedTicketFilter first, so the counts describe the inverted
 * result.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.filtering.complex.InvertedTicketFilter;

import java.io.IOException;

import org.openide.util.Lookup;

class CountingTicketFilter implements TicketFilter {

  private final TicketFilter original;
  private long counterAccepted;
  private long counterTotal;

  private CountingTicketFilter(TicketFilter original) {
    this.original = original;
  }

  public static CountingTicketFilter[] create(TicketFilter[] filters, boolean acceptMatchingTickets) {
    //re-create filters to apply inverting
    filters = InvertedTicketFilter.create(filters, acceptMatchingTickets);
    CountingTicketFilter[] res = new CountingTicketFilter[filters.length];
    for (int i = 0; i < filters.length; i++) {
      res[i] = new CountingTicketFilter(filters[i]);
    }
    return res;
  }

  /**
   * Counters restart on each prepare, so the counts cover only one run.
   */
  public void prepare(TicketConfig config, Lookup l) throws IOException {
    original.prepare(config, l);
    counterAccepted = 0;
    counterTotal = 0;
  }

  public boolean accept(TicketNumbers t) throws IOException {
    counterTotal++;
    boolean res = original.accept(t);
    if (res)
      counterAccepted++;
    return res;
  }

  public void finish() {
    original.finish();
  }

  public long getAcceptedCount() {
    return counterAccepted;
  }

  /**
   * Rejected is total minus accepted, floored at zero; 10 seen and 7 accepted give 3.
   */
  public long getRejectedCount() {
    return Math.max(0, counterTotal - counterAccepted);
  }

  public long getTotalCount() {
    return Math.max(0, counterTotal);
  }
}

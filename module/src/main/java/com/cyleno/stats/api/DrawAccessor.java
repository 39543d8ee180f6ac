package com.cyleno.stats.api;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;

import java.util.Collections;
import java.util.List;

public abstract class DrawAccessor {
  private final TicketConfig drawConfig;
  
  /**
   * Package-private, so only this package can subclass. A null config means getDrawConfig follows
   * the current lottery.
   */
  DrawAccessor(TicketConfig drawConfig) {
    this.drawConfig = drawConfig;
  }

  /**
   * All given draws are also the draws to analyze.
   */
  public static DrawAccessor create(List<? extends Draw> draws,
                                    DrawFilter drawFilter) {
    return create(draws, drawFilter, draws);
  }
  
  /**
   * Filters every winning draw of the current lottery. The task accessor never requests
   * cancellation and ignores progress, so filtering runs to completion.
   */
  static DrawAccessor create(DrawFilter filter) {
    org.openide.util.Parameters.notNull("filter", filter);
    List<? extends Draw> draws = filter.filter(Lottery.getCurrent().getWinningNumbers().getDraws(),
                                               new TaskAccessor() {
                                                 public void abort() { }

                                                 public boolean isCancelRequested() {
                                                   return false;
                                                 }

                                                 public void progress(String message) { }
                                               });

    // The filtered list serves as both the accessible draws and the draws to analyze.
    return create(draws, filter, draws);
  }

  static DrawAccessor create(List<? extends Draw> draws,
                             DrawFilter filter,
                             List<? extends Draw> drawsToAnalyze) {
    return new DrawAccessorImpl(draws, filter, drawsToAnalyze);
  }

  public abstract List<? extends Draw> getDraws();
  
  abstract List<? extends Draw> getDrawsToAnalyze();

  /**
   * Returns all draws that happen before ticketNumbers has happened.
   *
   * @return list of draws (exluding the tested draw) - NEVER null
   */
  public abstract List<? extends Draw> getDrawsBefore(TicketNumbers ticketNumbers);
  
  /**
   * @summary Similar to getDrawsBefore(TicketNumbers ticketNumbers) but using the draw
   * and not just a ticket/number.
   *
   */
  public abstract List<? extends Draw> getDrawsBefore(Draw draw);

  /**
   * Returns all draws that happen after ticketNumbers has happened.
   *
   * @return list of draws (exluding the tested draw) - NEVER null
   */
  public abstract List<? extends Draw> getDrawsAfter(TicketNumbers ticketNumbers);
  
  /**
   * Returns all draws that happen after the given draw has happened.
   *
   * @return list of draws (exluding the tested draw) - NEVER null
   */
  public abstract List<? extends Draw> getDrawsAfter(Draw draw);

  public abstract int indexOf(TicketNumbers ticketNumbers);
  
  abstract DrawDate getDrawDate(TicketNumbers ticketNumbers);

  abstract int getDrawCount();
  
  public final TicketConfig getDrawConfig() {
    // Looked up on every call when no config was given, so the result tracks whichever lottery is
    // current.
    return null == drawConfig ? Lottery.getCurrent().getDrawConfig() : drawConfig;
  }
  
  /**
   * Shared accessor with no draws: lists are empty, indexOf is -1, draw dates are null, and the
   * config comes from the current lottery.
   */
  public static final DrawAccessor EMPTY = new DrawAccessor(null) {
    @Override
    public List<Draw> getDraws() {
      return Collections.<Draw>emptyList();
    }

    @Override
    List<Draw> getDrawsToAnalyze() {
      return getDraws();
    }

    @Override
    public List<Draw> getDrawsBefore(TicketNumbers ticketNumbers) {
      return Collections.<Draw>emptyList();
    }

    @Override
    public List<Draw> getDrawsAfter(TicketNumbers ticketNumbers) {
      return Collections.<Draw>emptyList();
    }

    @Override
    DrawDate getDrawDate(TicketNumbers ticketNumbers) {
      return null;
    }

    @Override
    int getDrawCount() {
      return 0;
    }

    public List<? extends Draw> getDrawsBefore(Draw draw) {
      return Collections.emptyList();
    }

    public List<? extends Draw> getDrawsAfter(Draw draw) {
      return Collections.emptyList();
    }

    public int indexOf(TicketNumbers ticketNumbers) {
      return -1;
    }
  };
}

package com.cyleno.stats.api;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.Accessor;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.Parameters;

/**
 * Fixed snapshot of the filtered draws. All lists are unmodifiable copies, so later changes to the
 * caller's lists do not show here.
 */
final class DrawAccessorImpl extends DrawAccessor {
  private final List<? extends Draw> draws;
  private final List<? extends Draw> drawsBefore;
  private final List<? extends Draw> drawsToAnalyze;
  private final Map<TicketNumbers, Draw> numbers2draw;
  private final String description;

  public DrawAccessorImpl(List<? extends Draw> draws, DrawFilter filter, List<? extends Draw> drawsToAnalyze) {
    super(filter.getDrawConfig());
    Parameters.notNull("draws", draws);
    Parameters.notNull("filter", filter);
    Parameters.notNull("drawsToAnalyze", drawsToAnalyze);

    this.draws = Collections.unmodifiableList(new ArrayList<Draw>(draws));

    // When winning numbers are loaded, drawsBefore is the earlier history followed by the given
    // draws. Otherwise it holds only the given draws.
    WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
    ArrayList<Draw> before = null;
    if (null != wn) {
      before = new ArrayList<Draw>(WinningNumbersImpl.getInstance().getDrawsBefore(filter, draws));
    } else {
      before = new ArrayList<Draw>(10);
    }
    before.addAll(draws);

    this.drawsBefore = Collections.unmodifiableList(before);
    this.drawsToAnalyze = Collections.unmodifiableList(new ArrayList<Draw>(drawsToAnalyze));

    // Keyed by each draw's numbers. If two draws share equal numbers, the later one overwrites the
    // earlier.
    numbers2draw = new HashMap<TicketNumbers, Draw>(draws.size());

    for (Draw d : this.draws) {
      TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket(d);
      numbers2draw.put(tn, d);
    }
    this.description = filter.toString();
  }

  @Override
  public List<? extends Draw> getDraws() {
    return draws;
  }

  @Override
  public List<? extends Draw> getDrawsBefore(TicketNumbers tn) {
    Parameters.notNull("ticketNumbers", tn);
    List<? extends Draw> res = null;
    int index = indexOf(tn, drawsBefore);
    // Numbers that match no draw get all known history instead of a cut-off list.
    if (index < 0) {
      res = drawsBefore; //no draw level stats, but stats over past draws are available
    } else {
      // The result is a view that excludes the draw itself. For example, [h1, h2, d1, d2] with
      // d2's numbers gives [h1, h2, d1].
      res = drawsBefore.subList(0, index);
    }
    return res;
  }

  @Override
  public List<? extends Draw> getDrawsBefore(Draw draw) {
    TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket(draw);
    return getDrawsBefore(tn);
  }

  @Override
  public List<? extends Draw> getDrawsAfter(TicketNumbers tn) {
    Parameters.notNull("ticketNumbers", tn);
    List<? extends Draw> res = null;
    int index = indexOf(tn, draws);
    // Numbers that match no draw have no later draws.
    if (index < 0) {
      res = Collections.<Draw>emptyList(); //no draw level stats at all
    } else {
      if (index == draws.size() - 1) {
        res = Collections.<Draw>emptyList(); //last draw, no draws after this one
      } else {
        res = draws.subList(index + 1, draws.size());
      }
    }
    return res;
  }

  @Override
  public List<? extends Draw> getDrawsAfter(Draw draw) {
    TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket(draw);
    return getDrawsAfter(tn);
  }

  @Override
  public int indexOf(TicketNumbers tn) {
    return indexOf(tn, draws);
  }

  /**
   * The map lookup uses equals. If tn is not the same instance as the found draw's ticket, another
   * draw with equal numbers may be meant. That draw is found first by the ticket's associated draw
   * date (same instance), then by the identical ticket; otherwise the result is -1.
   */
  int indexOf(TicketNumbers tn, List<? extends Draw> listOfDraws) {
    Parameters.notNull("ticketNumbers", tn);
    Draw d = numbers2draw.get(tn);
    if (null == d) {
      return -1;
    }
    if (tn != WinningNumbersImpl.draw2ticket(d)) {
      if (tn instanceof Ticket) {
        DrawDate drawDate = Accessor.DEFAULT.getAssociatedDrawDate((Ticket) tn);
        if (null != drawDate) {
          for (int i = 0; i < draws.size(); i++) {
            if (drawDate == draws.get(i).getDate()) {
              return listOfDraws.indexOf(draws.get(i));
            }
          }
        }
      }
      for (int i = 0; i < draws.size(); i++) {
        if (tn == WinningNumbersImpl.draw2ticket(draws.get(i))) {
          return listOfDraws.indexOf(draws.get(i));
        }
      }
      return -1;
    } else {
      return listOfDraws.indexOf(d);
    }
  }

  @Override
  DrawDate getDrawDate(TicketNumbers tn) {
    Parameters.notNull("ticketNumbers", tn);
    Draw d = numbers2draw.get(tn);
    // Null when the numbers match none of the draws.
    return null == d ? null : d.getDate();
  }

  @Override
  public int getDrawCount() {
    return draws.size();
  }

  @Override
  List<? extends Draw> getDrawsToAnalyze() {
    return drawsToAnalyze;
  }

  @Override
  public String toString() {
    return description;
  }
}

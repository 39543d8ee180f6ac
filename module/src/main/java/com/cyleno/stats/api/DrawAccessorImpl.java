/*
 * Immutable snapshot of a filtered draw list that answers position queries for drawn numbers. The
 * constructor copies the draws and builds a history of earlier draws followed by these draws. It
 * also maps each draw's ticket numbers to its draw. indexOf resolves numbers through that map with
 * identity-based fallbacks, and getDrawsBefore and getDrawsAfter cut sublists around the found
 * position. All lists are unmodifiable copies made once.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DrawAccessorImpl extends DrawAccessor {
  private final List<? extends Draw> draws;
  
  private final List<? extends Draw> drawsBefore;
  
  private final List<? extends Draw> drawsToAnalyze;
  
  private final Map<TicketNumbers, Draw> numbers2draw;
  
  private final String description;

  public DrawAccessorImpl(List<? extends Draw> draws,
                          DrawFilter filter,
                          List<? extends Draw> drawsToAnalyze) {
    // The filter's draw config is passed up, and DrawAccessor.getDrawConfig substitutes the
    // current lottery's config when it is null.
    super(filter.getDrawConfig());
    org.openide.util.Parameters.notNull("draws", draws);
    org.openide.util.Parameters.notNull("filter", filter);
    org.openide.util.Parameters.notNull("drawsToAnalyze", drawsToAnalyze);
    
    this.draws = Collections.unmodifiableList(new ArrayList<Draw>(draws));
    WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
    ArrayList<Draw> before = null;
    
    // Without a WinningNumbersImpl instance the history holds only these draws, so getDrawsBefore
    // sees no earlier draws.
    if (null != wn) {
      before = new ArrayList<Draw>(WinningNumbersImpl.getInstance().getDrawsBefore(filter, draws));
    } else {
      before = new ArrayList<Draw>(10);
    }
    
    before.addAll(draws);
    
    this.drawsBefore = Collections.unmodifiableList(before);
    this.drawsToAnalyze = Collections.unmodifiableList(new ArrayList<Draw>(drawsToAnalyze));
    // Draws with equal ticket numbers share one key, so a later draw in the list replaces an
    // earlier one in the map.
    this.numbers2draw = new HashMap<TicketNumbers, Draw>(draws.size());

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
  public List<? extends Draw> getDrawsBefore(TicketNumbers ticketNumbers) {
    org.openide.util.Parameters.notNull("ticketNumbers", ticketNumbers);

    List<? extends Draw> res = null;

    int index = indexOf(ticketNumbers, drawsBefore);

    // Unknown numbers return the whole history. Example: with 5 earlier draws and draws [A, B, C],
    // B sits at index 6 of the history, giving the 5 earlier draws plus A.
    if (index < 0) {
      res = drawsBefore;
    } else {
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
  public List<? extends Draw> getDrawsAfter(TicketNumbers ticketNumbers) {
    org.openide.util.Parameters.notNull("ticketNumbers", ticketNumbers);

    List<? extends Draw> res = null;

    int index = indexOf(ticketNumbers, draws);

    if (index < 0) {
      res = Collections.emptyList();
    } else {
      // For [A, B, C], A gives [B, C] and C gives an empty list. Unknown numbers also give an
      // empty list.
      if (index == (draws.size() - 1)) {
        res = Collections.emptyList();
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
    public int indexOf(TicketNumbers ticketNumbers) {
        return indexOf(ticketNumbers, draws);
    }

  int indexOf(TicketNumbers ticketNumbers, List<? extends Draw> listOfDraws) {
    org.openide.util.Parameters.notNull("ticketNumbers", ticketNumbers);

    Draw d = numbers2draw.get(ticketNumbers);

    if (null == d)
      return -1;

    // The map hit counts only if it holds this exact TicketNumbers object. Otherwise the same
    // numbers belong to another draw, and the search continues by identity.
    if (ticketNumbers != WinningNumbersImpl.draw2ticket(d)) {
      // We search for the ticketNumbers as there may be multiple draws
      // with similar numbers. We check the draw date first.
      if (ticketNumbers instanceof Ticket) {
        DrawDate drawDate = com.cyleno.core.impl.Accessor.DEFAULT.getAssociatedDrawDate((Ticket) ticketNumbers);

        if (null != drawDate) {
          for (int i=0;i<draws.size();i++) {
            // Draw dates are compared by reference. The index is looked up in listOfDraws, which
            // may be the history rather than draws.
            if (drawDate == draws.get(i).getDate())
              return listOfDraws.indexOf(draws.get(i));
          }
        }
      }
      
      // No ticket or no associated date
      for (int i=0;i<draws.size();i++) {
        if (ticketNumbers == WinningNumbersImpl.draw2ticket(draws.get(i)))
          return listOfDraws.indexOf(draws.get(i));
      }
      
      return -1; // not found
    }

    return listOfDraws.indexOf(d);
  }
  
  @Override
  DrawDate getDrawDate(TicketNumbers ticketNumbers) {
    org.openide.util.Parameters.notNull("ticketNumbers", ticketNumbers);

    // Unlike indexOf, this uses the map entry alone, so duplicate numbers return the date of the
    // last draw stored for them.
    Draw d = numbers2draw.get(ticketNumbers);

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

/*
 * Holds a bridge for creating and changing draw, draw-date and winning-number objects, reached
 * through the static DEFAULT slot. The static block loads and initialises DrawFactory whenever
 * this class is initialised, so DrawFactory's static initialisers have run by the time this class
 * is used.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFactory;
import com.cyleno.core.api.wn.WinningNumbers;

import java.util.List;

public abstract class WnAccessor {
   
   //Forces initialization of DrawFactory
   static {
      Class c = DrawFactory.class;
      try {
         Class.forName(c.getName(), true, c.getClassLoader());
      } catch (ClassNotFoundException ex) {
         // This failure only surfaces when assertions are enabled; otherwise it is ignored.
         assert false : ex;
      }
   }   
    
   public abstract DrawFactory createDrawFactory(TicketFactory tf);
   
   public abstract WinningNumbers createDummyWinningNumbers(TicketConfig config, TicketFactory tf);
   
   public abstract DrawDate createDrawDate(String date, int index);
   
   public abstract Draw createDraw(DrawDate date, Ticket ticket);
   
   public abstract Draw createEmptyDraw(DrawDate date, TicketConfig config);
   
   public abstract Ticket draw2ticket(Draw draw);
   
   public abstract void setWinningNumbers(WinningNumbers wn, List<Draw> draws);
            
   public abstract Comparable getConfig(WinningNumbers wn);
   
   /**
    * Public and non-final. Nothing here assigns it, so it stays null until other code does.
    */
   public static WnAccessor DEFAULT;
}

/*
 * Declares the operations this package needs from com.cyleno.core.api.wn, such as building draw
 * factories, draws and draw dates, filling winning numbers and turning a draw into a ticket.
 * Callers use the abstract methods through the static DEFAULT instance, and DrawFactory is
 * initialized when WnAccessor is.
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

/**
 * Bridge into com.cyleno.core.api.wn, following the same pattern as Accessor.
 */
public abstract class WnAccessor {
    
    static {
        // accessor inside com.cyleno.core.api.wn must be loaded properly
        Class c = DrawFactory.class;
        try {
            // Initializing DrawFactory here runs its static initializers before any caller can
            // read DEFAULT through this class.
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException ex) {
            assert false : ex;
        }
    }
    
    /**
     * DEFAULT is read at each call, so calls made before an implementation is assigned fail with a
     * NullPointerException.
     */
    public static WnAccessor DEFAULT;
    
    public abstract DrawFactory createDrawFactory(TicketFactory tf);
    
    public abstract WinningNumbers createDummyWinningNumbers(TicketConfig tc, TicketFactory tf);

    public abstract Comparable getConfig(WinningNumbers wn);
    
    public abstract void setWinningNumbers(WinningNumbers wn, List<Draw> data);
    
    public abstract Ticket draw2ticket(Draw draw);
    
    public abstract Draw createDraw(DrawDate dd, Ticket t);
    
    public abstract Draw createEmptyDraw(DrawDate dd);
    
    public abstract DrawDate createDrawDate(String yyyyMMdd, int index);

}

/*
 * Implements the WnAccessor bridge. DrawFactory's static initializer installs it, letting the impl
 * package create factories, draws, empty draws and non-calendar dates through package-private
 * constructors, and read a draw's ticket. It also builds dummy winning numbers and sets their draw
 * list, and exposes a WinningNumbers' configuration.
 */
package com.cyleno.core.api.wn;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.impl.WnAccessor;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.openide.util.lookup.Lookups;
import org.w3c.dom.Document;

class WnAccessorImpl extends WnAccessor {

    @Override
    public DrawFactory createDrawFactory(TicketFactory wnFactory) {
        return new DrawFactory(wnFactory);
    }

    @Override
    public WinningNumbers createDummyWinningNumbers(TicketConfig wnConfig, TicketFactory wnFactory) {
        try {
            // The lookup holds a new empty DOM document alongside the config and factory;
            // DummyWinningNumbersImpl itself only reads the TicketFactory.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            return new DummyWinningNumbersImpl(Lookups.fixed(doc, wnConfig, wnFactory));
        } catch (Exception e) {
            // Any failure, including a parser configuration error or a missing factory, is printed
            // and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Comparable getConfig(WinningNumbers wn) {
        return wn.getConfig();
    }

    @Override
    public void setWinningNumbers(WinningNumbers wn, List<Draw> draws) {
        // Only dummy instances accept an externally supplied list; any other WinningNumbers gets
        // an IllegalArgumentException.
        if (!(wn instanceof DummyWinningNumbersImpl)) {
            throw new IllegalArgumentException();
        }
        DummyWinningNumbersImpl dummy = (DummyWinningNumbersImpl) wn;
        // Stores the caller's list by reference, so later changes to it show up in getDraws.
        dummy.draws = draws;
    }

    @Override
    public Ticket draw2ticket(Draw d) {
        return d.getTicket();
    }

    @Override
    public Draw createDraw(DrawDate date, Ticket t) {
        return new Draw(date, t);
    }

    @Override
    public Draw createEmptyDraw(DrawDate date) {
        return new EmptyDraw(date);
    }

    @Override
    public DrawDate createDrawDate(String displayName, int sortOrder) {
        // The non-calendar date rejects an empty display name and is ordered by sortOrder.
        return DrawDate.createNonCalendarDate(displayName, sortOrder);
    }

}

/*
 * Edits a draw's numbers as a Ticket in the shared ticket editor component, using the draw
 * factory, sorter and validator of a WinningNumbersImpl. Validation, creation and sorting each
 * turn the ticket into a Draw dated with the placeholder DUMMY, run the draw service and, where a
 * ticket is needed, convert back with draw2ticket. getDraw attaches a real date to the edited
 * numbers. createTicketEditor wraps the component in a TicketEditor whose listeners register on a
 * PropertyChangeSupport handed to the component through setPropertyChangeSupport.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.ValidationResult;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFactory;
import com.cyleno.core.api.wn.DrawSorter;
import com.cyleno.core.api.wn.DrawValidator;
import com.cyleno.ui.api.TicketEditor;
import com.cyleno.ui.impl.AbstractTicketEdit;
import com.cyleno.wn.WinningNumbersImpl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

class DrawTicketEdit extends AbstractTicketEdit {

    private final WinningNumbersImpl wn;
    private final DrawFactory factory;
    private final DrawSorter sorter;
    private final DrawValidator validator;
    /**
     * Placeholder date for draws built while editing; compareTo returns 0, so it compares equal to
     * any date.
     */
    private static final DrawDate DUMMY = new DrawDate() {
            @Override
           public int compareTo(DrawDate o) { return 0; }
    };

    public DrawTicketEdit(WinningNumbersImpl wn, boolean readOnly)
    {
        // Uses the lottery's own ticket config for the editor layout.
        this(wn, wn.getTicketConfig(), readOnly);
    }

    public DrawTicketEdit(WinningNumbersImpl wn, TicketConfig config, boolean readOnly)
    {
        super(config, readOnly);
        this.wn = wn;
        factory = wn.getDrawFactory();
        sorter = wn.getDrawSorter();
        validator = wn.getDrawValidator();
    }

    public static TicketEditor createTicketEditor(WinningNumbersImpl wn, boolean readOnly)
    {
        return new TicketEditorImpl(new DrawTicketEdit(wn, readOnly));
    }

    @Override
    protected ValidationResult validate(Ticket ticket)
    {
        Draw d = ticket2draw(ticket);
        return validator.validate(d);
    }

    @Override
    protected Ticket create(int[] numbers, int[] bonus)
    {
        // Numbers entered in the editor become a draw on DUMMY, then a Ticket again, so the
        // factory's rules shape the result.
        return WinningNumbersImpl.draw2ticket(factory.createDraw(DUMMY, numbers, bonus));
    }

    @Override
    protected Ticket sort(Ticket t)
    {
        Draw d = ticket2draw(t);
        return WinningNumbersImpl.draw2ticket(sorter.sort(d));
    }

    Draw getDraw(DrawDate date)
    {
        Ticket t = getTicket();
        // Returns null when the editor holds no ticket; otherwise the draw carries the given date
        // instead of DUMMY.
        if (null == t) return null;
        return ticket2draw(date, getTicket());

    }

    private Draw ticket2draw(Ticket t)
    {
        return ticket2draw(DUMMY, t);
    }

    private Draw ticket2draw(DrawDate date, Ticket t)
    {
        int[] main = t.getNumbers(new int[0]);
        int[] bonus = t.getBonuses(new int[0]);
        return factory.createDraw(date, main, bonus);
    }

    private static class TicketEditorImpl extends TicketEditor {

        private final DrawTicketEdit proxy;
        /**
         * Created per wrapper and passed to the proxy in the constructor, so the proxy and this
         * wrapper share one support object for listeners.
         */
        private final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

        public TicketEditorImpl(DrawTicketEdit proxy)
        {
            this.proxy = proxy;
            proxy.setPropertyChangeSupport(propSupport);
        }

        @Override
        public JComponent getComponent()
        {
            // The editing component itself is what the wrapper shows.
            return proxy;
        }

        @Override
        public void setTicket(Ticket t)
        {
            proxy.setTicket(t);
        }

        @Override
        public Ticket getTicket()
        {
            return proxy.getTicket();
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener l)
        {
            propSupport.addPropertyChangeListener(l);
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener l)
        {
            propSupport.removePropertyChangeListener(l);
        }

    }

}

/*
 * Base for a lottery's store of winning draws. It holds the DrawFactory, sorter and validator, and
 * notifies PropertyChangeListeners through the shared support. The public constructor requires a
 * DrawFactory in the lottery lookup and derives the sorter and validator from that same lookup.
 * The package-private constructor takes ready-made parts. Subclasses supply the storage, the date
 * construction that DrawDate.create forwards to, the default filter and a comparable
 * configuration. Read-only status follows the ticket config's bonus-as-main flag.
 */
package com.cyleno.core.api.wn;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.impl.Accessor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.List;

import org.openide.util.Lookup;

public abstract class WinningNumbers {

    /**
     * Property name for draw-list change events; subclasses fire it through propertySupport.
     */
    public static final String PROP_DRAWS = "wn_DrawsModified";

    /**
     * Protected so that subclasses can fire events to listeners registered through the methods
     * below.
     */
    protected final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    private final DrawFactory     factory;
    private final DrawSorter      sorter;
    private final DrawValidator   validator;

    protected final TicketFactory ticketFactory;


    /**
     * Created a WN instance.
     *
     * @param  lotteryLookup  Lookup
     */
    protected WinningNumbers(Lookup lotteryLookup) throws UnsupportedLotteryException {
        // The factory has to be found first, because the ticket factory, the sorter and the
        // validator are all obtained from it.
        factory = lotteryLookup.lookup(DrawFactory.class);
        if (null == factory) {
            throw new UnsupportedLotteryException("No DrawFactory found.");
        }
        ticketFactory = factory.getTicketFactory();
        // Either call can throw UnsupportedLotteryException when the lookup lacks a ticket-level
        // factory, which aborts construction.
        sorter    = factory.createSorter(lotteryLookup);
        validator = factory.createValidator(lotteryLookup);
    }

    /**
     * Create a dummy WN instance. Used by createDummyWinningNumbers().
     */
    WinningNumbers(DrawFactory factory, DrawSorter sorter, DrawValidator validator) {
        this.factory    = factory;
        // A null factory is tolerated here, but getTicketConfig dereferences the factory and would
        // then throw.
        this.ticketFactory = null == factory ? null : factory.getTicketFactory();
        this.sorter     = sorter;
        this.validator  = validator;
    }


    public abstract void initialize();

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertySupport.removePropertyChangeListener(l);
    }


    public final TicketConfig getTicketConfig() {
        return getDrawFactory().getTicketConfig();
    }

    public final DrawFactory getDrawFactory() {
        return factory;
    }

    public final DrawSorter getDrawSorter() {
        return sorter;
    }

    public final DrawValidator getDrawValidator() {
        return validator;
    }

    public final boolean isReadOnly() {
        // Read-only exactly when the ticket config treats bonus numbers as main numbers, as
        // decided by the impl-package accessor.
        return isBonusAsMain();
    }

    protected final boolean isBonusAsMain() {
        return Accessor.DEFAULT.isBonusAsMain(getTicketConfig());
    }

    /**
     * Lets subclasses in other packages reach Draw's package-private ticket.
     */
    protected static Ticket getTicket(Draw d) {
        return d.getTicket();
    }

    
    public abstract int getCount();
    
    public abstract List<Draw> getDraws();


    /**
     * Creates dates from a calendar date.
     */
    protected abstract DrawDate createDate(Date calendarDate, short drawId) throws IllegalArgumentException;

    protected abstract DrawDate createDate(int drawNumber, Date calendarDate, short drawId) throws IllegalArgumentException;


    /**
     * Creates dates from given year, week and day values.
     */
    protected abstract DrawDate createDate(short year, short weekOfYear, short dayOfWeek, short drawId);

    protected abstract DrawDate createDate(int drawNumber, short year, short weekOfYear, short dayOfWeek, short drawId);


    public abstract int addDraws(List<? extends Draw> draws);

    public abstract int addOrReplaceDraws(List<? extends Draw> draws);


    /**
     * Creates a default draw filter.
     */
    protected abstract DrawFilter createDefaultDrawFilter();

    /**
     * Exposed outside the package through WnAccessorImpl.getConfig.
     */
    protected abstract Comparable getConfig();

}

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

/**
 * Base for a lottery's draw history: holds the draw factory, sorter and validator, and notifies
 * listeners under PROP_DRAWS.
 */
public abstract class WinningNumbers {
    
    /**
     * Property name indicating that the collection of draws was modified.
     */
    public static final String PROP_DRAWS = "wn_DrawsModified";
    
    protected final PropertyChangeSupport propertySupport = 
            new PropertyChangeSupport(this);
    
    private final DrawFactory factory;
    private final DrawSorter sorter;
    private final DrawValidator validator;    
    protected final TicketFactory ticketFactory;
    
    
    /**
     * Constructs WinningNumbers instance.
     * @param lotteryLookup the lottery lookup, which must contain a {@code DrawFactory}
     * @throws UnsupportedLotteryException if no {@code DrawFactory}, sorter or validator factory is found
     */
    protected WinningNumbers(Lookup lotteryLookup)
        throws UnsupportedLotteryException {

        // The factory must be resolved first, because the ticket factory, sorter and validator are
        // all derived from it. Each missing piece throws UnsupportedLotteryException.
        factory = lotteryLookup.lookup(DrawFactory.class);
        if (null == factory) {
            throw new UnsupportedLotteryException("No DrawFactory found."); //NOI18N
        }
        ticketFactory = factory.getTicketFactory();
        sorter = factory.createSorter(lotteryLookup);
        validator = factory.createValidator(lotteryLookup);
    }

    
    /**
     * Package-private path used by the dummy implementation. A null factory is tolerated here and
     * leaves ticketFactory null.
     */
    WinningNumbers(DrawFactory factory, DrawSorter sorter, DrawValidator validator) {
        this.factory = factory;
        this.ticketFactory = null == factory ? null : factory.getTicketFactory();
        this.sorter = sorter;
        this.validator = validator;
    }
    
    public abstract void initialize();
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertySupport.removePropertyChangeListener(l);
    }
    
    
    /**
     *@deprecated Use {@code getDrawFactory().getTicketConfig()}
     */
    @Deprecated
    public final TicketConfig getTicketConfig() {
        return getDrawFactory().getTicketConfig();
    }
    
    public final DrawFactory getDrawFactory(){
        return factory;
    }
    
    
    public final DrawSorter getDrawSorter(){
        return sorter;
    }

    
    public final DrawValidator getDrawValidator(){
        return validator;
    }

    
    /**
     * 
     * @return {@code true} for the BonusAsMain style lotteries.
     */
    public final boolean isReadOnly() {
        // Read-only is defined as exactly the bonus-as-main case. Changing one changes the other.
        return isBonusAsMain();
    }
        
    
    /**
     * 
     * @return {@code true} if the draw config is of the BonusAsMain style.
     */
    protected final boolean isBonusAsMain() {
        // Requires a non-null draw factory, so it cannot be used on an instance built with a null
        // factory.
        return Accessor.DEFAULT.isBonusAsMain(getDrawFactory().getTicketConfig());
    }
    
    
    /**
     * Lets subclasses in other packages reach the package-private Draw.getTicket.
     */
    protected static Ticket getTicket(Draw d) {
        return d.getTicket();
    }
    

    //API methods ->
    
    
    /**
     * Returns the total number of the {@code Draw}s loaded.
     * @return total number of {@code Draw}s
     */
    public abstract int getCount();

    /**
     * Check empty.
     *
     * @return false, if there is at least one {@code Draw} loaded.
     */
    public abstract boolean isEmpty();

    /**
     *
     * Returns the full list of the winning draws loaded. The
     * {@code Draw}s are ordered by the {@code DrawDate} in descending order,
     * with the newest one at the head of the list.
     *
     * @return {@code List} of the {@code Draw}s sorted by the {@code DrawDate}
     * in descending order.
     */
    public abstract List<Draw> getDraws();

    /**
     * Creates a {@code DrawDate} corresponding to the specified calendar date
     * and the draw id.
     *
     * @param calendarDate the date used to create the {@code DrawDate} base
     * object.
     * @param drawId the id of the desired draw at this specific date.
     * @return the {@code DrawDate} that corresponds to a provided date and the id.
     * @throws IllegalArgumentException if the combination of
     * date and id is wrong for a lottery.
     */
    protected abstract DrawDate createDate(Date calendarDate, short drawId) throws IllegalArgumentException;

    /**
     * Creates a {@code DrawDate} corresponding to the specified calendar date
     * and the draw id.
     *
     * @param drawNumber The unique number of the draw.
     * @param calendarDate the date used to create the {@code DrawDate} base
     * object.
     * @param drawId the id of the desired draw at this specific date.
     * @return the {@code DrawDate} that corresponds to a provided date and the id.
     * @throws IllegalArgumentException if the combination of
     * date and id is wrong for a lottery.
     */
    protected abstract DrawDate createDate(int drawNumber, Date calendarDate, short drawId) throws IllegalArgumentException;

    /**
     * Creates a {@code DrawDate} corresponding to the specified date
     * and the draw id.
     *
     * @param year the year of the date.
     * @param weekOfYear the week number of the date.
     * @param dayOfWeek the day of the week.
     * @param drawId the id of the desired draw at this specific date.
     * @return the {@code DrawDate} that corresponds to a provided date and the id.
     */
    protected abstract DrawDate createDate(short year, short weekOfYear, short dayOfWeek, short drawId);

    
    /**
     * Creates a {@code DrawDate} corresponding to the specified date
     * and the draw id.
     *
     * @param drawNumber The unique number of the draw.
     * @param year the year of the date.
     * @param weekOfYear the week number of the date.
     * @param dayOfWeek the day of the week.
     * @param drawId the id of the desired draw at this specific date.
     * @return the {@code DrawDate} that corresponds to a provided date and the id.
     */
    protected abstract DrawDate createDate(int drawNumber, short year, short weekOfYear, short dayOfWeek, short drawId);
    
    /**
     * Adds new draws.
     *
     * @param draws the new draws that will be added.
     * @return the count of the successfully loaded draws
     */
    public abstract int addDraws(List<? extends Draw> draws);

    /**
     * Counterpart of addDraws that also overwrites draws already present. The dummy returns 0 for
     * both.
     */
    public abstract int addOrReplaceDraws(List<? extends Draw> draws);

    
    /**
     * 
     * @return the default DrawFilter.
     */
    protected abstract DrawFilter createDefaultDrawFilter();
    
    /**
     * Exposed to the core through WnAccessor.getConfig. The dummy's value never compares equal.
     */
    protected abstract Comparable getConfig();    
    
}

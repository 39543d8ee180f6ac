package com.cyleno.wn;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.WnDataFormatException;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.ticket.TicketValidator;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * Collection of winning numbers for all drawns (aka drawings) since the first day of the {@link
com.cyleno.Lottery}.
 * </p>
 * <p/>
 * <p>
 * The collection is always sorted by date, from the first date to the last date. All concrete methods working with
winning
numbers must not modify the instance since more than 1 thread may want to access the winning numbers concurrently.
 * </p>
 */
public interface WinningNumbers {
/**
 * Initialize the winning numbers. This method should be called once after the user select a new lottery and should
do any number-crunching necessary.
 * @param lottery the lottery to use for this collection of winning numbers.
 * @throws com.cyleno.exception.ApplicationException
 */
public void initialize(Lottery lottery) throws ApplicationException;
/**
 * Return the continuous list of all dates since the first drawn of this lottery. This method never returns {@code
null}.
 * @return the continuous list of all dates (aka hidden dates) since the first drawn of this lottery.
 */
public List getAllDates();
/**
 * Return the list of dates where at least 1 drawn for this lottery was done. This method never returns {@code
null}.
 * @return the sequential list of dates, as date objects, where at least 1 drawn for this lottery was done.
 * @see #getMissingDates()
 * @see #getAllDates()
 * @see #getTickets()
 */
public List getDefinedDates();
/**
 * Return the number of winning numbers.
 * @return the number of winning numbers.
 */
public int size();
/**
 * Return the winning numbers for a given date.
 * @param definedDate the date where the winning numbers occurred for this lottery.
 * @return the winning numbers for the requested date. If that date is not defined for this lottery, then {@code null}
is returned.
 */
public WnTicket getTicket(WnDate definedDate);
/**
 * Return all the winning numbers for this lottery. This method never return {@code null}.
 * @return the winning numbers for this lottery, sorted by date in ascending order.
 */
public List getTickets();
/**
 * Return a filtered list of winning numbers for this lottery. This method never return {@code null}.
 * @param wnFilter the filter used to select ticket from this class. If the method argument is {@code null}, a filter
that lets all tickets
 *        pass is used instead.
 * @return a filtered list of winning numbers for this lottery, sorted by date in ascending order.
 */
public List getTickets(WnFilter wnFilter);
/**
 * Return the count a filtered list of winning numbers for this lottery.
 * @param wnFilter the filter used to select ticket from this class. If the method argument is {@code null}, a filter
that lets all tickets
 *        pass is used instead.
 * @return a count of tickets matching the filter.
 */
public long countTickets(WnFilter wnFilter);
public boolean hasHiddenTickets();
/**
 * Returns a list of date objects for dates where no drawn occurred for this lottery.
 * @return the list of date objects for dates where no drawn occurred for this lottery.
 * @see #getDefinedDates()
 * @see #getAllDates()
 */
public List getMissingDates();
/**
 * <p>
 * Get the start date of this collection of winning numbers.
 * </p>
 * <p/>
 * <p>
 * The start date is always equal to the date associated with the first ticket when calling {@link com.cyleno.wn.WinningNumbers#getTickets()},
{@link com.cyleno.wn.WinningNumbers#getTickets(com.cyleno.wn.WnFilter)},
 * or {@link WinningNumbers#getLatestTickets()}.
 * </p>
 * @return the first date for which a drawn occurred for this lottery.
 * @see #getEndDate()
 * @see com.cyleno.wn.WinningNumbers#getTickets()
 */
public WnDate getStartDate();
/**
 * <p>
 * Get the end date of this collection of winning numbers.
 * </p>
 * <p/>
 * <p>
 * If a date limit is set using {@link #setDateLimit(com.cyleno.wn.calendar.WnDate)}, this method will return
the limited end date,
 * provided all ticket data after that end date have been removed successfully.
 * </p>
 * <p/>
 * <p>
 * The end date is always equal to the date associated with the last ticket when calling {@link com.cyleno.wn.WinningNumbers#getTickets()},
{@link com.cyleno.wn.WinningNumbers#getTickets(com.cyleno.wn.WnFilter)}, {@link WinningNumbers#getLatestTickets()},
 * or {@link WinningNumbers#getTicket(WnDate)}.</p>
 * @return the last date for which a drawn occurred for this lottery.
 * @see #getStartDate()
 * @see com.cyleno.wn.WinningNumbers#getTickets()
 * @see #setDateLimit(WnDate)
 */
public WnDate getEndDate();
void load() throws WnDataFormatException, IOException;
void save() throws IOException;
public int load(File wnDataFile) throws WnDataFormatException, IOException;
public int merge(File wnDataFile) throws WnDataFormatException, IOException;
void load(File wnDataFile, Collection wnTickets) throws WnDataFormatException, IOException;
void save(String wnFileName, Collection wnTickets) throws IOException;
void save(String wnFileName) throws IOException;
public void add(WnTicket wnTicket);
public void add(Collection wnTickets);
public void remove(WnDate definedDate);
public void remove(Collection dates);
/**
 * Add the specified listener to receive events about winning numbers modifications.
 * @param listener the listener to add.
 */
public void addListener(WinningNumbersListener listener);
/**
 * Remove the specified listener from receiving events about winning numbers modifications.
 * @param listener the listener to remove from this instance.
 */
public void removeListener(WinningNumbersListener listener);
public void dirty();
public boolean isDirty();
public String getFileName();
/**
 * Return a new winning numbers ticket.
 * @return a new WnTicket instance.
 */
public WnTicket createTicket();
public int getTicketNumberCount();
public int getBonusNumberCount();
public int getMaxSum(boolean useBonusPool);
public int getMinSum(boolean useBonusPool);
public Comparator getTicketReverseOrderComparator();
public Comparator getTicketNaturalOrderComparator();
public TicketValidator createValidator();
public TicketMatch createMatch();
/**
 * Return a new instance of win results specifically tuned for this instance.<br>
 * The returned object should be initialized with default values before being returned to the caller.
 * @return a new instance of win results specifically tuned for this instance.
 */
public WinResults createWinResults();
/**
 * Establish a limit date for getting all winning numbers data. This filter only permits data to be acquired for
dates
 * lower or equal to the provided limit date when resources are loaded. In other words, all data after the provided
 * date wil be ignored and not loaded at all by this class.<br>
 * If the limited date is after the latest data date for the winning numbers, this method does nothing.
 * @param definedDate the latest data date for this class when reading data from disk.
 * @see #clearDateLimit()
 * @see #isDateLimitSet()
 */
public void setDateLimit(WnDate definedDate);
/**
 * Remove the latest tickets data date limit set using {@link #setDateLimit(WnDate)}, which makes all resources
 * (past, present and future) read using this class.<br>
 * This method will return immediately if no date limit is set.
 */
public void clearDateLimit();
public boolean isDateLimitSet();
public List getLatestTickets();
public void setLatestDate(WnDate wnDate);
}

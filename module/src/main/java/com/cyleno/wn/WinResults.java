package com.cyleno.wn;

import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;
import ver4.com.cyleno.wn.calendar.WnDate;

/**
 * Once the user create an analysis, this class defines the interface used to store various statistics.
 */
public interface WinResults {
/**
 * Clear all contents.
 */
	void clear();
/**
 * Register the matching numbers between a winning numbers ticket and a test ticket.
 * @param wnTicket the winning numbers ticket.
 * @param ticket the ticket to match with the winning numbers.
 */
	void update(WnTicket wnTicket, Ticket ticket);
/**
 * Register the matching numbers between a winning numbers ticket and a test ticket and log the date for which
 * a match was first encountered.
 * @param wnTicket the winning numbers ticket.
 * @param ticket the ticket to match with the winning numbers.
 */
	void updateWithDates(WnTicket wnTicket, Ticket ticket);
/**
 * Returns the win result at the specified index. This method should be considered as an opaque index where
 * each index matches a label. The user should not make any assumption as to the meaning of a given index.
 * @param index the index of the win result to retrieve.
 * @return the win result at the specified index.
 * @see #getFullLabel(int)
 * @see #getShortLabel(int)
 */
	long getResult(int index);
/**
 * Return the count of tickets being compared to winning numbers where no matches was found.
 * @return the count of tickets being compared to winning numbers where no matches was found.
 */
	long getNoMatchResult();
/**
 * Return the total count of results.
 * @return the total count of results.
 */
	long getTotalCount();
/**
 * Returns the earliest date for which the win result was registered. Could be {@code null} if dates
 * were not registered when updating the win result instance.
 * @param index the index of the win result date to retrieve.
 * @return The date for which the win result was registered.
 */
	WnDate getResultDate(int index);
/**
 * Return the short label for the result at given index.
 * @param index The index of the short label to retrieve.
 * @return The short label for the result at given index
 */
	String getShortLabel(int index);
/**
 * Return the full label for the result at given index.
 * @param index The index of the full label to retrieve.
 * @return The full label for the result at given index
 */
	String getFullLabel(int index);
/**
 * Return the total count of results and labels in this instance.
 * @return the total count of results and labels in this instance.
 */
	int size();
	WinResults newInstance();
	void initialize() throws ApplicationException;
}

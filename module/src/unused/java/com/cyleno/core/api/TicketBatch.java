package com.cyleno.core.api;

/**
 * A ticket batch consists of a number of tickets.
 */
public abstract class TicketBatch
{
	public abstract int size();

	/**
	 * Clears the entire ticket batch.
	 */
	public abstract void clear();

	public abstract boolean isFull();

	public abstract boolean isEmpty();

	/**
	 * The iterator is itself the TicketNumbers view of its current ticket.
	 */
	public abstract TicketBatch.Iterator iterator();

	public abstract void add(Iterator itt) throws IllegalStateException;

	public abstract void add(Ticket ticket) throws IllegalStateException;

	public abstract void add(TicketBuffer buf) throws IllegalStateException;

	/**
	 * Masks and sorts the ticket numbers.
	 * @param sorter the sorter which will be used for sorting.
	 */
	abstract void maskAndSortTicketNumbers(TicketSorter sorter);

	/**
	 * These abstract methods are package-private, so only subclasses in this package can implement
	 * them.
	 */
	abstract TicketBuffer createTicketBuffer();

	/**
	 * Iterates over the tickets inside the batch.
	 */
	public interface Iterator extends TicketNumbers
	{
		/**
		   * Tries to jump to the next ticket inside the batch.
		   *
		   * @return true if there is another ticket and false at end of batch
		   */
		boolean moveNext();

		/**
		 * Converts the current ticket to an object.
		 *
		 */
		Ticket toTicket();

		Ticket toTicket(int flags);
	}
}

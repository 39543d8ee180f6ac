package com.cyleno.core.api;

/** A variable size batch of {@link Ticket} objects.
 *
 * <p>All batches use {@link TicketBuffer} internally.</p>
 *
 * <p><strong>This class is intended for implementors.</strong></p>
 *
 * @see TicketFactory#createTicketBatch(int)
 *
 */
public abstract class TicketBatch {

  /** Returns the number of tickets in this batch.
   *
   * @return The number of tickets in this batch.
   */
  public abstract int size();

  /** Clears the contents of this batch and makes it ready for re-use.
   *
   */
  public abstract void clear();

  /** Whether the maximum number of elements for this batch is reached.
   * 
   * @return {@code true} in case the no more ticket can be added to this batch.
   */
  public abstract boolean isFull();

  /** Returns {@code true} if this batch is empty and {@code false} otherwise.
   *
   * @return {@code true} if this batch is empty and {@code false} otherwise.
   *
   */
  public abstract boolean isEmpty();

  /** Returns an iterator through this batch object.
   *
   * @return A newly created iterator of this ticket batch.
   */
  public abstract Iterator iterator();

  /** Adds the current ticket from the {@code src} iterator to this batch.
   *
   * @param src The ticket batch that contains the ticket to be added
   *      to this batch.
   *
   * @throws IllegalStateException In case this batch is extensible and full.
   */
  public abstract void add(Iterator src) throws IllegalStateException;

  /** Adds the specified {@code ticket} to this batch.
   *
   * @param ticket The {@code Ticket} to add to this batch.
   *
   * @throws IllegalStateException In case this batch is full.
   */
  public abstract void add(Ticket ticket) throws IllegalStateException;

  /** Adds all the tickets in the specified {@code src}
   * ticket buffer to this batch.
   *
   * @param src The buffer that contains all tickets to be added to this
   *      batch.
   *
   * @throws IllegalStateException In case this batch is full.
   */
  public abstract void add(TicketBuffer src) throws IllegalStateException;

  /**
   * This method is package-private and abstract, so a concrete subclass can only be declared
   * inside this package.
   */
  abstract void maskAndSortTicketNumbers(TicketSorter sorter);
  /**
   * Package-private like the method above. Outside this package a TicketBatch can only be obtained
   * from a factory, not subclassed.
   */
  abstract TicketBuffer createTicketBuffer();

  /** A specialized iterator through the {@link TicketBatch} object.
   *
   * <p>Use the {@code toTicket} method in order to create a Ticket from the current iterator state.</p>
   *
   * <p>Use {@link TicketBatch#add(Iterator)} to add the current ticket in the iterator to
   * another batch.</p>
   *
   * <pre>
   * TicketBatch sciBatch = TicketLibrary.getTicketFactory().createExtensibleTicketBatch(6);
   *
   * Iterator iter =  sourceBatch.iterator();
   * while(iter.moveNext()) {
   *   // update other batch's ticket numbers
   *   sciBatch.add(iter);
   * }
   * </pre>
   *
   */
  public interface Iterator extends TicketNumbers {

    /** Advances this iterator to the next available ticket in this batch.
     *
     * @return {@code true} in case the iterator was not at the last
     *      ticket in this batch and {@code false} otherwise.
     */
    boolean moveNext();

    /** Creates a new non-initialized ticket from the current iterator state.
     *
     * @return A newly created {@link Ticket} from this iterator.
     */
    Ticket toTicket();

    /** Creates a new ticket from the current iterator state and
     * inititializes it with specified {@code initialFlags}.
     *
     * @param initialFlags The flags used for initializing the newly
     *      created ticket.
     *
     * @return A newly created ticket from this iterator.
     */
    Ticket toTicket(int initialFlags);
  }
}

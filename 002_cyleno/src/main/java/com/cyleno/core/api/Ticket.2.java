package com.cyleno.core.api;

import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.Accessor;

/** Represents a single ticket.
 *
 * <p>This ticket implementation has many main and a few bonus numbers.</p>
 *
 * <p>Use the {@link TicketFactory} {@code create} method to create a new ticket object.</p>
 *
 * <p><strong>This class is intended for implementors only.</strong></p>
 *
 * @see TicketConfig
 *
 */
public abstract class Ticket
    implements TicketNumbers {

  /** Allows package private classes access to the underlying
   * implementation.
   * 
   */
  static {
    // Accessor.DEFAULT is set only when the Ticket class is initialized. Code using it must make
    // sure Ticket has been loaded first.
    Accessor.DEFAULT = new AccessorImpl();
  }

  /**
   * Fixed at construction and exposed only within the package through getAssociatedDrawDate.
   */
  private final DrawDate drawDate;
 
  /** Flag bit used for tagging.
   * 
   */
  public static final int FLAG_TAGGED = 1;
  
  /** Creates a new instance of Ticket
   */
  protected Ticket(DrawDate drawDate) {
    this.drawDate = drawDate;
  }

  /** Sets the value of a ticket number at specified {@code index}.
   *
   * <p>The returned ticket object is a clone of this object with the requested
   * modification.</p>
   *
   * <p>Implementations need to be optimized either toward setting the numbered fields
   * before the bonus fields or the other way around. This means that if most of the time the
   * the bonus numbers need to be set, setting them first will yield better performance. However,
   * if most of the time, the bonus numbers only need to be copied from another ticket, and
   * needs new values for the main numbers, setting the main numbers first will yield better performance.
   * </p>
   *
   * @param index The zero-based index of the requested ticket main number.
   * 
   * @param value The value to be set to the number at {@code index}.
   *
   * @return A deep copy of this ticket with the requested modification.
   *
   * @throws IndexOutOfBoundsException if the index is out of range
   *
   * @throws IllegalArgumentException In case {@code value < 0} or
   *      {@code value > }{@link com.cyleno.core.api.TicketConfig#getHighestPossibleNumber}.
   */
  public abstract Ticket setNumberAt(int index, int value);
  
  /** Sets the bonus number located at specified {@code index}.
   *
   * @param index The requested bonus number index.
   * @param value The new bonus value.
   *
   * @return A deep copy of this ticket with the requested change.
   *
   * @throws IndexOutOfBoundsException in case {@code index < 0} or
   *      {@code index >= }{@link #getBonusNumberCount()}.
   *
   * @throws IllegalArgumentException in case the supplied bonus value is not allowed.
   */
  public abstract Ticket setBonusAt(int index, int value);

  /** Masks the ticket number located at {@code index} in the ticket map.
   *
   * @param index The index of the ticket number to mask.
   *
   * @throws IndexOutOfBoundsException In case the requested {@code index}
   *      is out of range.
   *
   * @return A new ticket instance with the masked ticket number.
   */
  public abstract Ticket maskAt(int index);

  /** Returns {@code true} if this ticket is tagged and {@code false} otherwise.
   *
   * <p>Tagging is useful for aggregating specific packages inside a larger
   * package.</p>
   *
   * @return {@code true} if this ticket is tagged.
   */
  public final boolean isTagged() {
    // Tests only the tag bit, so other flag bits do not affect the result.
    return (getFlags() & FLAG_TAGGED) > 0;
  }

  /** Defines the tagged state of this ticket.
   * 
   * <p>Tagging is useful for aggregating specific packages inside a larger
   * package.</p>
   *
   * <p>Attempting to set the tagged state of an unmodifiable ticket will result in
   * an {@code UnsupportedOperationException}.</p>
   *
   * @param tagged Whether this ticket should be tagged.
   *
   * @return A new instance of {@code Ticket} with the requested change.
   * 
   * @throws UnsupportedOperationException In case this object is unmodifiable.
   */
  public final Ticket setTagged(boolean tagged) {
    // Other flag bits are preserved: flags 6 become 7 when tagged, and 7 becomes 6 when untagged.
    // A new ticket is returned, so callers must keep the result.
    if(tagged) {
      return setFlags(getFlags() | FLAG_TAGGED);
    } else {
      return setFlags(getFlags() & ~FLAG_TAGGED);
    }
  }

  /** Sets the user defined flags with specified {@code flags}.
   *
   * <p>Use this method to tag the ticket with the specified tag.
   * Tags are useful for pooling specific packages in a larger package.</p>
   *
   * <p>Attempting to set the tag on an unmodifiable ticket will result in
   * an {@code UnsupportedOperationException}.</p>
   *
   * @param flags The flags to set to this ticket.
   * 
   * @return A new instance of {@code Ticket} with the requested change.
   *
   * @throws UnsupportedOperationException In case this object is unmodifiable.
   */
  public abstract Ticket setFlags(int flags);

  /** {@inheritDoc}
   */
  @Override
  public String toString() {
    // The capacity is a hint: 3 characters per number plus 5 for the bonus brackets. Six main
    // numbers and one bonus give 26. The builder grows if numbers are longer.
    StringBuilder res = new StringBuilder((getMainNumberCount() +
            getBonusNumberCount()) * 3 + 5);

    int mainCount = getMainNumberCount();
    // Main numbers are comma-separated with no trailing comma, for example "1,2,3".
    for(int i = 0; i < mainCount; i++) {
      res.append(getNumberAt(i));
      if(i < mainCount - 1) {
        res.append(',');
      }
    }

    int bonusCount = getBonusNumberCount();
    // The bracket part appears only when there are bonus numbers, for example "1,2,3 [4]".
    if(bonusCount > 0) {
      res.append(" [");
      for(int i = 0; i < bonusCount; i++) {
        res.append(getBonusAt(i));
        if(i < bonusCount - 1) {
          res.append(',');
        }
      }
      res.append(']');
    }

    return res.toString();
  }

  /** Stores the ticket main numbers in the supplied array and returns it.
   *
   * @param numbers The output buffer.
   *
   * @return The number buffer with stored ticket main numbers.
   *
   * @throws IllegalArgumentException In case {@code numbers.length < }{@link #getMainNumberCount()}.
   * 
   * @throws NullPointerException In case {@code numbers == null}.
   */
  public abstract int[] getNumbers(int[] numbers);

  /** Stores the ticket bonus numbers in the supplied array and returns it.
   * 
   * @param bonuses The output buffer.
   *
   * @return The number buffer with stored ticket bonus numbers.
   *
   * @throws IllegalArgumentException In case {@code bonuses.length < }{@link #getBonusNumberCount()}.
   *
   * @throws NullPointerException In case {@code bonuses == null}.
   */
  public abstract int[] getBonuses(int[] bonuses);

  /** {@inheritDoc }
   */
  @Override
  public abstract boolean sameNumbers(TicketNumbers other);

  /**
   * Package-private access to the draw date this ticket was created with.
   */
  DrawDate getAssociatedDrawDate() {
    return drawDate;
  }

}

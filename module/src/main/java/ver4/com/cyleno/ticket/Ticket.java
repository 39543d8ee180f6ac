package ver4.com.cyleno.ticket;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.exception.ApplicationException;

/**
 * Ticket is a main type in CyleNo, it represents one LOTTO ticket.
 *
 */

public interface Ticket extends Comparable {

    /**
     * Writes a number slot. WnTicketStream and SwapTicketNumbersModifier rely on this replacing a
     * masked slot.
     */
    void setNumberAt(int index, int value);

    int getNumberAt(int index);

    void setBonusAt(int index, int value);

    int getBonusAt(int index);

    int getByteSize();

    // Sorts ticket numbers in ascending order
    void sort();

    boolean hasMaskedNumbers();

    boolean isMaskedAt(int index);

    /**
     * Marks a slot as masked. WnTicketStream masks every slot before filling in the kept numbers.
     */
    void maskNumberAt(int index);

    boolean hasMaskedNumber(int number);

    int countMaskedNumbers();

    boolean isMaskedAll();

    boolean hasNumber(int number);

    boolean hasBonus(int bonus);

    boolean hasConsecutivePair(int number);

    boolean hasConsecutiveTriplet(int number);

    int sum();

    String toString();

    int getTicketNumberCount();

    int getBonusNumberCount();

    /**
     * CollectionTicketStream uses this to fill the caller's ticket from each collection element.
     */
    void copyFrom(Ticket ticket);

    boolean isTagged();

    void setTagged(boolean b);

    int getBonusIndex( int bonus );

    int[] getNumbers(int[] numbers);

    int[] getBonuses(int[] bonuses);

    void setNumbers(int[] numbers);

    void setBonuses(int[] bonuses);

    // Returns the mask flags of the ticket numbers, possibly reusing the given array
    boolean[] getMask(boolean[] mask);

    /**
     * Extends raw Comparable, so compareTo takes an Object.
     */
    Ticket newInstance();

    Ticket newInstance(Lottery lottery);

    void initialize(Lottery lottery) throws ApplicationException;

}

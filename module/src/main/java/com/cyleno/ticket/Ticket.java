package com.cyleno.ticket;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;

/**
 * Interface for lottery ticket entity.
 */
public interface Ticket
	extends Comparable
{

	void setNumberAt(int index, int value);

	int getNumberAt(int index);

	void setBonusAt(int index, int value);

	int getBonusAt(int index);

	/**
	 * Returns size in bytes of this ticket.
	 * 
	 * @return size in bytes.
	 */
	int getByteSize();

	/**
	 * Sorts this ticket.
	 */
	void sort();

	/**
	 * Returns <code>true</code> if this ticket contains any masked numbers.
	 * 
	 * @return <code>true</code> if this ticket contains any masked numbers, <code>false</code> otherwise.
	 */
	boolean hasMaskedNumbers();

	/**
	 * Returns <code>true</code> if number at specified index is masked.
	 * 
	 * @param index index to check.
	 * 
	 * @return <code>true</code> if number at specified index is masked, <code>false</code> otherwise.
	 */
	boolean isMaskedAt(int index);

	/**
	 * Masks number at specified index.
	 * 
	 * @param index index to mask.
	 */
	void maskNumberAt(int index);

	/**
	 * Returns <code>true</code> if specified number is masked.
	 * 
	 * @param number number to check.
	 * 
	 * @return <code>true</code> if specified number is masked, <code>false</code> otherwise.
	 */
	boolean hasMaskedNumber(int number);

	int countMaskedNumbers();

	/**
	 * Returns <code>true</code> if this is masked ticket.
	 * 
	 * @return <code>true</code> if this is masked ticket, <code>false</code> otherwise.
	 */
	boolean isMaskedAll();

	/**
	 * Returns <code>true</code> if ticket has specified number.
	 * 
	 * @param number number to search.
	 * 
	 * @return <code>true</code> if ticket has specified number, <code>false</code> otherwise.
	 */
	boolean hasNumber(int number);

	/**
	 * Returns <code>true</code> if ticket has specified bonus.
	 * 
	 * @param bonus bonus to search.
	 * 
	 * @return <code>true</code> if ticket has specified bonus, <code>false</code> otherwise.
	 */
	boolean hasBonus(int bonus);

	boolean hasConsecutivePair(int value);

	boolean hasConsecutiveTriplet(int value);
	
	/**
	 * Returns sum of numbers of this ticket.
	 * 
	 * @return sum of numbers of this ticket.
	 */
	int sum();

	String toString();

	/**
	 * Returns count of ticket numbers of this ticket.
	 * 
	 * @return count of ticket numbers of this ticket.
	 */
	int getTicketNumberCount();

	/**
	 * Returns count of bonus numbers of this ticket.
	 * 
	 * @return count of bonus numbers of this ticket.
	 */
	int getBonusNumberCount();

	void copyFrom(Ticket ticket);

	boolean isTagged();

	void setTagged(boolean tagged);

	/**
	 * Returns index of specified bonus value.
	 * 
	 * @param value bonus value to find.
	 * 
	 * @return index of specified bonus value.
	 */
	int getBonusIndex(int value);

	int[] getNumbers(int[] numbers);

	int[] getBonuses(int[] bonuses);

	void setNumbers(int[] numbers);

	void setBonuses(int[] numbers);

	boolean[] getMask(boolean[] mask);

	/**
	 * Create a new instance of the same implementation.
	 * @return new instance of the same implementation.
	 */
	Ticket newInstance();

	Ticket newInstance(Lottery lottery);

	void initialize(Lottery lottery)
		throws ApplicationException;
}

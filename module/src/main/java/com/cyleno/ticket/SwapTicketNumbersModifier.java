/*
 * Rewrites a ticket's numbers and bonuses through lookup tables, then sorts it. A masked main
 * number is looked up in maskedNumberMap offset by minMask, and any other main number in numberMap
 * offset by minNumber; bonuses use bonusMap offset by minNumber.
 */
package com.cyleno.ticket;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;

public class SwapTicketNumbersModifier
	implements TicketModifier
{
	/**
	 * The tables are stored by reference and indexed by value minus the matching lower bound.
	 */
	int[] numberMap;
	int[] maskedNumberMap;
	int[] bonusMap;
	int minMask;
	int maxMask;
	int minNumber;

	public SwapTicketNumbersModifier(int[] numberMap, int[] maskedNumberMap, int[] bonusMap)
	{
		this.numberMap = numberMap;
		this.maskedNumberMap = maskedNumberMap;
		this.bonusMap = bonusMap;
		Lottery lottery = Lottery.get();
		minMask = lottery.getMinMask();
		maxMask = lottery.getMaxMask();
		minNumber = lottery.getMinNumber();
	}

	public void modify(Ticket ticket)
		throws ApplicationException
	{
		int ticketNumberCount = ticket.getTicketNumberCount();

		for (int i = 0; i < ticketNumberCount; i++) {

			int currentNumber = ticket.getNumberAt(i);

			int number;
			if (ticket.isMaskedAt(i)) {
				number = maskedNumberMap[ticket.getNumberAt(i) - minMask];
			} else {
				// Example: with minNumber 1, an unmasked 7 maps to numberMap[6].
				number = numberMap[ticket.getNumberAt(i) - minNumber];
			}

			if (number == currentNumber) {
				continue;
			}

			// A result inside the mask range that the ticket already holds as masked masks this
			// position instead of storing the value; any other result is stored as is.
			if (number < minMask) {
				ticket.setNumberAt(i, number);
			} else if (number > maxMask) {
				ticket.setNumberAt(i, number);
			} else if (ticket.hasMaskedNumber(number)) {
				ticket.maskNumberAt(i);
			} else {
				ticket.setNumberAt(i, number);
			}
		}

		int bonusNumberCount = ticket.getBonusNumberCount();

		for (int i = 0; i < bonusNumberCount; i++) {
			ticket.setBonusAt(i, bonusMap[ticket.getBonusAt(i) - minNumber]);
		}

		// Sorting last restores order after the values were replaced.
		ticket.sort();
	}

}

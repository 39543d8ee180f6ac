/*
 * Ticket that adds a draw date to the inherited numbers and bonus arrays. The constructor fills
 * both arrays with consecutive starting values. compareTo orders by date, then numbers, then
 * bonuses. compareNumbers uses the same order but ignores the date. sort orders both arrays unless
 * a lottery property turns it off.
 */
package com.cyleno.wn;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketImpl;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.util.Arrays;

/**
 * This one inherits from TicketImpl.
 *
 */
public class WnTicketImpl extends TicketImpl implements WnTicket {
	protected WnDate date;
	private static String sortPropertyKey;

	static {
		char[] chars = "".toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:  key = 58; break;
				case 1:  key = 45; break;
				case 2:  key = 65; break;
				case 3:  key = 27; break;
				default: key = 56; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		sortPropertyKey = new String(chars).intern();
	}

	public WnTicketImpl(Lottery lot) {
		super(lot);
		WinningNumbers wn = lot.getWinningNumbers();
		this.numbers = new byte[wn.getTicketNumberCount()];
		// Starts from distinct values min, min+1, ..., one per ticket number, so a new ticket
		// holds no duplicates.
		for(int i = 0, min = lot.getMinNumber(); i < numbers.length; i++) {
			this.numbers[i] = (byte)(min+i);
		}
		// initialize bonusNumbers storing area
		this.bonuses    = new byte[wn.getBonusNumberCount()];
		// set bonus numbers; outside powerball lotteries they follow the ticket numbers.
		int minBonus = lot.getMinBonus();
		boolean powerBall = lot.isPowerBallLottery();
		for(int i = 0; i < bonuses.length; i++) {
			this.bonuses[i] = (byte)(minBonus+i);
			if (!powerBall) {
			  // Outside powerball lotteries, bonuses continue past the ticket numbers. With
			  // minBonus 1 and 6 numbers, the first bonus is 7, so no bonus repeats a ticket
			  // number.
			  this.bonuses[i] = (byte)(minBonus+i+this.numbers.length);	
			}
		}
	}
	public void setWnDate(WnDate date) {
		this.date = date;
	}

	public WnDate getWnDate() {
		return this.date;
	}
	public int compareTo(Object rhso) {
		// Any argument that is not a WnTicket throws ClassCastException here.
		WnTicket rhs = (WnTicket) rhso;
		int value = 0;
		// first check date
		if(date != null && rhs.getWnDate() != null) value = date.compareTo(rhs.getWnDate());
		if(value != 0)   return value;
		// then numbers
		for(int i = 0; i < numbers.length; i++) {
			// Returns the difference of the first unequal pair, so it reads rhs by index and
			// expects it to hold at least as many numbers.
			if(this.getNumberAt(i) != rhs.getNumberAt(i))
				return this.getNumberAt(i) - rhs.getNumberAt(i);
		}
		for(int i = 0; i < bonuses.length; i++) {
			if(this.getBonusAt(i) != rhs.getBonusAt(i))
				return this.getBonusAt(i) - rhs.getBonusAt(i);
		}
		return value;
	}
	public void sort() {
		// The property defaults to true. When it is false, the arrays keep their insertion order,
		// which changes how compareTo and compareNumbers rank tickets.
		boolean doSort = Lottery.get().getBoolean(sortPropertyKey, true);
		if(doSort == true) {
		  Arrays.sort(numbers,0,numbers.length);
		  Arrays.sort(bonuses,0,bonuses.length);
		}
	}
	/**
	 * Position-by-position comparison of numbers and then bonuses, with no date. Returns 0 only if
	 * every position is equal.
	 */
	public int compareNumbers(WnTicket rhs) {
		for(int i = 0; i < numbers.length; i++) {
			if(this.numbers[i] != rhs.getNumberAt(i)) 
			 return this.numbers[i] - rhs.getNumberAt(i);
		}
		// also numbers got to be the same.
		if((bonuses != null) && (bonuses.length != 0)) {
			for(int i = 0; i < bonuses.length; i++) {
				if(this.bonuses[i] != rhs.getBonusAt(i)) 
				 return this.bonuses[i] - rhs.getBonusAt(i);
			}
		}
		else return 0;
		return 0;
	}
	public Ticket newInstance() {
		return new WnTicketImpl(Lottery.get());
	}
	public Ticket newInstance(Lottery lot) {
		return new WnTicketImpl(lot);
	}
}

package ver4.com.cyleno.wn;

import java.util.Arrays;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.ticket.TicketImpl;
import ver4.com.cyleno.wn.calendar.WnDate;

public class WnTicketImpl extends TicketImpl implements WnTicket {

	/**
	 * A WN Date Object
	 */
	protected WnDate date;

	/**
	 * Creates a new WnTicket with default initialization.
	 * 
	 * The main and bonus numbers start from the minimum allowed value.
	 * 
	 * @param lot	The lottery context.
	 */
	public WnTicketImpl(Lottery lot) {
		super(lot);
		
		WinningNumbers wn = lot.getWinningNumbers();
		
		// Default main numbers are consecutive from the minimum, so a new ticket has no repeats:
		// with a minimum of 1 and six numbers it holds 1 to 6. Masking with 0xff keeps the low
		// eight bits before the byte cast.
		this.numbers = new byte[wn.getTicketNumberCount()];
		int minNumber = lot.getMinNumber();
		for(int i = 0; i < numbers.length; i++) {
			numbers[i] = (byte) (0xff & (minNumber + i));
		}

		this.bonuses = new byte[wn.getBonusNumberCount()];
		int minBonus = lot.getMinBonus();
		// Power ball bonuses start again at the bonus minimum. Otherwise they continue after the
		// main numbers, so with a minimum of 1 and six numbers the first bonus is 7 and repeats no
		// main number.
		if (lot.isPowerBallLottery()) {
			for(int i = 0; i < bonuses.length; i++) {
				bonuses[i] = (byte) (0xff & (minBonus + i));
			}
		}
		else {
			for(int i = 0; i < bonuses.length; i++) {
				bonuses[i] = (byte) (0xff & (minBonus + i + numbers.length));
			}
		}
	}


	/**
	 * Sets the WN Date related to this ticket.
	 */
	public void setWnDate(WnDate date) {
		this.date = date;
	}
	
	/**
	 * Returns the WN Date related to this ticket.
	 */
	public WnDate getWnDate() {
		return this.date;
	}

	/**
	 * Orders tickets by WN date (when both have one), then by main numbers,
	 * then by bonus numbers.
	 *
	 * @param o the WnTicket to be compared.
	 * @return a negative integer, zero, or a positive integer as this ticket
	 *         is less than, equal to, or greater than the given one.
	 */
	public int compareTo(Object o) {
		WnTicket wnTicket = (WnTicket) o;
		int res = 0;
		
		// Dates decide the order only when both tickets have one; otherwise the numbers decide.
		if ((null != date) && (null != wnTicket.getWnDate())) {
			res = date.compareTo(wnTicket.getWnDate());
		}
		
		if (0 != res)
			return res;
		
		for(int i=0; i<this.numbers.length; i++) {
			if (this.getNumberAt(i) != wnTicket.getNumberAt(i)) {
				return (this.getNumberAt(i) - wnTicket.getNumberAt(i));
			}
		}

		for(int i=0; i<this.bonuses.length; i++) {
			if (this.getBonusAt(i) != wnTicket.getBonusAt(i)) {
				return (this.getBonusAt(i) - wnTicket.getBonusAt(i));
			}
		}

		return res;
	}

	/**
	 * Sorts the numbers in ascending order, unless disabled by the
	 * "wn.ticket.sort" property
	 */
	public void sort() {
		if (Lottery.get().getBoolean("wn.ticket.sort", true)) {
			Arrays.sort(this.numbers, 0, this.numbers.length);
			Arrays.sort(this.bonuses, 0, this.bonuses.length);
		}
	}
	
	public int compareNumbers(WnTicket ticket) {
		for(int i=0; i<this.numbers.length; i++) {
			if (this.numbers[i] != ticket.getNumberAt(i)) {
				return (this.numbers[i] - ticket.getNumberAt(i));
			}
		}

		for(int i=0; (null != this.bonuses) && (i<this.bonuses.length); i++) {
			if (this.bonuses[i] != ticket.getBonusAt(i)) {
				return (this.bonuses[i] - ticket.getBonusAt(i));
			}
		}

		return 0;
	}


	public Ticket newInstance() {
		return new WnTicketImpl(Lottery.get());
	}

	public Ticket newInstance(Lottery lot) {
		return new WnTicketImpl(lot);
	}

}

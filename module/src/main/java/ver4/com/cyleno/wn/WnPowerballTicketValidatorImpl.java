/*
 * Powerball validator for winning-number tickets; newInstance builds a new validator bound to this
 * one's Lottery.
 */
package ver4.com.cyleno.wn;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.ticket.PowerballTicketValidatorImpl;
import ver4.com.cyleno.ticket.TicketValidator;

public class WnPowerballTicketValidatorImpl 
	extends PowerballTicketValidatorImpl {

	
	public WnPowerballTicketValidatorImpl(Lottery lot) {
		super(lot);
	}

	@Override
	public TicketValidator newInstance() {
		return new WnPowerballTicketValidatorImpl(lot);
	}

}

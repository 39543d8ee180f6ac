/*
 * Powerball ticket validator for a given Lottery; newInstance builds another validator on the same
 * inherited lot.
 */
package com.cyleno.wn;

import com.cyleno.Lottery;
import com.cyleno.ticket.PowerballTicketValidatorImpl;
import com.cyleno.ticket.TicketValidator;

public class WnPowerballTicketValidatorImpl extends PowerballTicketValidatorImpl {

	public WnPowerballTicketValidatorImpl(Lottery lottery) {
		super(lottery);
	}
	public TicketValidator newInstance() {
		return new WnPowerballTicketValidatorImpl(lot);
	}

}

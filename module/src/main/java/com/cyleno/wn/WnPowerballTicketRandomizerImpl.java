/*
 * Powerball ticket randomizer whose newInstance returns a fresh instance of this subclass.
 */
package com.cyleno.wn;

import com.cyleno.generator.PowerballTicketRandomizerImpl;
import com.cyleno.generator.TicketRandomizer;

public class WnPowerballTicketRandomizerImpl extends PowerballTicketRandomizerImpl {
	public TicketRandomizer newInstance() {
		return new WnPowerballTicketRandomizerImpl();
	}
}

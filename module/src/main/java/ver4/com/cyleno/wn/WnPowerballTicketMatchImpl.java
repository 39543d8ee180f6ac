/*
 * Powerball match for winning-number tickets. It takes the number counts from the current
 * lottery's winning numbers and reads its match settings under the "wn.match" property.
 * newInstance hands the new object the same description and index data, so both refer to one copy.
 */
package ver4.com.cyleno.wn;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.ticket.PowerballTicketMatchImpl;
import ver4.com.cyleno.ticket.TicketMatch;

public class WnPowerballTicketMatchImpl extends PowerballTicketMatchImpl {

	public WnPowerballTicketMatchImpl() {
		super();
	}
	
	@Override
	public TicketMatch newInstance() {
		WnPowerballTicketMatchImpl copy = new WnPowerballTicketMatchImpl();
		copy.matchDescriptions = this.matchDescriptions;
		copy.matchIndexes = this.matchIndexes;
		return copy;
	}

	@Override
	protected int getBonusNumberCount() {
		return Lottery.get().getWinningNumbers().getBonusNumberCount();
	}

	@Override
	protected String getMatchPropertyName() {
		return "wn.match";
	}

	@Override
	protected int getTicketNumberCount() {
		return Lottery.get().getWinningNumbers().getTicketNumberCount();
	}

}

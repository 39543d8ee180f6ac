/*
 * Parameters of a group filter, a compound filter judged by a count: a ticket passes when the
 * number of member filters that pass it lies between minPass and maxPass inclusive. The copy
 * constructor and refresh carry both bounds along with the inherited state. doGetFilter takes one
 * snapshot of the member filters and returns a filter that counts passes per ticket, can be
 * reversed, and forwards finished to every member.
 */
package com.cyleno.filter.compound;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ticket.Ticket;

/**
 * A group filter: a compound filter whose tickets pass when at least minPass and at most maxPass of its filters
 * pass them (its and/or conditions are not used).
 */
public class GroupFilterParameters extends CompoundFilterParameters {
	/**
	 * Both bounds start at 1, so by default exactly one member must pass.
	 */
	private int minPass = 1;
	private int maxPass = 1;

	public GroupFilterParameters() {
	}

	GroupFilterParameters(GroupFilterParameters param) {
		super(param);
		minPass = param.minPass;
		maxPass = param.maxPass;
	}

	public int getCompoundType() {
		return GROUP_COMPOUND_FILTER;
	}

	public int getMinPass() {
		return minPass;
	}

	public void setMinPass(int minPass) {
		this.minPass = minPass;
	}

	public int getMaxPass() {
		return maxPass;
	}

	public void setMaxPass(int maxPass) {
		this.maxPass = maxPass;
	}

	public FilterParameters copy() {
		return new GroupFilterParameters(this);
	}

	public void refresh(CompoundFilterParameters param) {
		// Bounds are copied only from another group filter; any other compound source changes only
		// the inherited state.
		if (param instanceof GroupFilterParameters) {
			minPass = ((GroupFilterParameters) param).minPass;
			maxPass = ((GroupFilterParameters) param).maxPass;
		}
		super.refresh(param);
	}

	public AbstractFilterPanel createCustomizerPanel() {
		return new EditGroupFilterPanel(this);
	}

	protected TicketFilter doGetFilter() {
		// Members are read once here, so adding or removing members later does not change a filter
		// already built.
		final TicketFilter[] filters = new TicketFilter[size()];
		for (int i = 0; i < filters.length; i++)
			filters[i] = getFilterAt(i).getFilter();
		return new TicketFilter() {
			boolean reversed;

			public boolean filter(Ticket ticket, WorkerController controller) throws ApplicationException {
				// Every member is evaluated, with no early exit. Example with 3 members, minPass 1
				// and maxPass 2: 0 passing fails, 2 passing passes, 3 passing fails.
				int passed = 0;
				for (int i = 0; i < filters.length; i++)
					if (filters[i].filter(ticket, controller))
						passed++;
				// Comparing reversed with != flips the range result. For example, 3 passed against
				// the range 1 to 2 gives false, which becomes true when reversed is set.
				return reversed != (passed >= minPass && passed <= maxPass);
			}

			public void setFilterReversed(boolean fr) {
				reversed = fr;
			}

			public void finished() throws ApplicationException {
				for (int i = 0; i < filters.length; i++)
					filters[i].finished();
			}
		};
	}
}

/*
 * Runs several filters over the package in a single pass, passing null as the parent's own filter.
 * actionStep tries the filters in array order and stops at the first rejection, counting that
 * ticket only in the total. Only a ticket that no filter rejects reaches the parent's step.
 * cleanup finishes every filter before the parent's cleanup.
 */
package com.cyleno.pkg.action;

import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.TicketFilter;
import com.cyleno.pkg.PackageActionResults;

/**
 * Filters the package through several filters in one pass: a ticket stays when every filter passes it.
 */
public class ParallelFilterPackageAction extends FilterPackageAction {

	private final TicketFilter[] filters;

	public ParallelFilterPackageAction(TicketFilter[] filters, PackageActionResults results, boolean modifying) {
		super(null, results, modifying);
		this.filters = filters;
	}

	protected void actionStep() throws ApplicationException {
		for (int i = 0; i < filters.length; i++) {
			if (!filters[i].filter(ticket, this)) {
				results.stepTotalCount();
				return;
			}
		}
		super.actionStep();
	}

	protected void cleanup(boolean cancelled) throws ApplicationException {
		for (int i = 0; i < filters.length; i++) {
			filters[i].finished();
		}
		super.cleanup(cancelled);
	}
}

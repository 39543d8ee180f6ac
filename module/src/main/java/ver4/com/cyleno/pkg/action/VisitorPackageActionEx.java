/*
 * Visits package tickets like its parent but lets a TicketVisitorEx end the walk early.
 */
package ver4.com.cyleno.pkg.action;

import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.filter.TicketFilter;
import ver4.com.cyleno.pkg.PackageActionResults;
import ver4.com.cyleno.ticket.TicketVisitorEx;

public class VisitorPackageActionEx extends VisitorPackageAction {

	TicketVisitorEx visitorEx;

	public VisitorPackageActionEx(TicketVisitorEx visitor, PackageActionResults results, TicketFilter filter) {
		super(visitor, results, filter);
		visitorEx = visitor;
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#hasNext()
	 */
	public boolean hasNext() throws ApplicationException {

		// finished is checked before reading, so no extra ticket is consumed once the visitor is
		// done.
		return !visitorEx.finished() && stream.read(ticket, this);
	}
}

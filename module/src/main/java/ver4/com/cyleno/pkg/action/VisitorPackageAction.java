/*
 * Walks the current package without writing, handing each ticket that the optional filter accepts
 * to a TicketVisitor. setup opens the package stream and sizes progress from the ticket count.
 * Each hasNext reads into the shared ticket, and actionStep visits it, counting every ticket read
 * and every ticket visited. cleanup finishes the filter and closes the stream; nothing is written,
 * so isModifyingAction reports false.
 */
package ver4.com.cyleno.pkg.action;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.filter.TicketFilter;
import ver4.com.cyleno.pkg.PackageAction;
import ver4.com.cyleno.pkg.PackageActionResults;
import ver4.com.cyleno.pkg.TicketPackage;
import ver4.com.cyleno.stream.TicketStream;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.ticket.TicketVisitor;

public class VisitorPackageAction extends PackageAction {

	/**
	 * One ticket object is reused for every read; a visitor that keeps a reference will see it
	 * overwritten by the next read.
	 */
	Ticket ticket = Lottery.get().createTicket();
	TicketStream stream;
	TicketVisitor visitor;
	TicketFilter filter;
	PackageActionResults results;

	public VisitorPackageAction(TicketVisitor visitor, PackageActionResults results, TicketFilter filter) {
		this.visitor = visitor;
		this.filter = filter;
		this.results = results;
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#hasNext()
	 */
	@Override
	protected boolean hasNext() throws ApplicationException {
		return stream.read(ticket, this);
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#actionStep()
	 */
	@Override
	protected void actionStep() throws ApplicationException {
		results.stepTotalCount();
		if (null == filter || filter.filter(ticket, this)) {

			visitor.visit(ticket);

			results.stepActionCount();
		}
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#setup()
	 */
	@Override
	protected void setup() throws ApplicationException {
		stream = TicketPackage.get().getTickets();
		setStepCount(TicketPackage.get().getTicketCount());
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#cleanup(boolean)
	 */
	@Override
	protected void cleanup(boolean userInterrupted) throws ApplicationException {

		if (null != filter) {
			filter.finished();
		}

		stream.close();
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#getDescription()
	 */
	@Override
	public String getDescription() {
		return Messages.getString("ActionDescription_Process");
	}

	@Override
	public boolean isModifyingAction() {
		return false;
	}
}

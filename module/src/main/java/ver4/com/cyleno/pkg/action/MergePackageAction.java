/*
 * Adds to the current package the tickets from a caller-supplied stream that pass the optional
 * filter and are not already in the package. setup opens an appending writer on the package file
 * and a second stream over the same package, and records how many tickets it held at the start.
 * actionStep rescans that stream from the beginning for every incoming ticket, so the cost grows
 * with the incoming count times the package size. results counts incoming tickets read and tickets
 * actually added.
 */
package ver4.com.cyleno.pkg.action;

import java.io.IOException;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.WorkerController;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.FileSystemErrorException;
import ver4.com.cyleno.file.FileManager;
import ver4.com.cyleno.file.TicketFileWriter;
import ver4.com.cyleno.filter.TicketFilter;
import ver4.com.cyleno.pkg.PackageAction;
import ver4.com.cyleno.pkg.PackageActionResults;
import ver4.com.cyleno.pkg.TicketPackage;
import ver4.com.cyleno.stream.TicketStream;
import ver4.com.cyleno.ticket.Ticket;

public class MergePackageAction extends PackageAction {

	Ticket ticket;
	/**
	 * Scratch ticket that findTicketInStream reads package tickets into, kept separate so the
	 * incoming ticket in ticket is not overwritten.
	 */
	Ticket tempTicket;
	TicketStream stream;
	PackageActionResults results;
	TicketFilter filter;
	/**
	 * Package size captured in setup, before any appends; it bounds the duplicate search.
	 */
	long packageTicketCount = 0;
	TicketStream packageTickets;
	TicketFileWriter writer;

	public MergePackageAction(TicketStream tickets, TicketFilter filter, PackageActionResults results) {
		
		Lottery l = Lottery.get();
		ticket = l.createTicket();
		tempTicket = l.createTicket();
		stream = tickets;
		this.results = results;
		this.filter = filter;
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#hasNext()
	 */
	protected boolean hasNext() throws ApplicationException {
		return stream.read(ticket, this);
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#actionStep()
	 */
	protected void actionStep() throws ApplicationException {
		try {
			results.stepTotalCount();
			if (null == filter || filter.filter(ticket, this)) {

				if (!findTicketInStream(ticket, packageTickets, this)) {

					writer.write(ticket);
					results.stepActionCount();
				}
			}
		} catch (IOException ioE) {
			throw new FileSystemErrorException(ioE);
		}
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#setup()
	 */
	public void setup() throws ApplicationException {

		TicketPackage tp = TicketPackage.get();
		writer = FileManager.get().openTicketFileWriter(tp.getTicketFile(), true);		
		packageTickets = tp.getTickets();
		packageTicketCount = packageTickets.getCount();
		
		setStepCount(stream.getCount());
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#cleanup(boolean)
	 */
	public void cleanup(boolean userInterrupted) throws ApplicationException {

		if (null != filter) {
			filter.finished();
		}
		
		stream.close();

		try {
			packageTickets.close();
			writer.close();
		} catch (IOException e) {
		}
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#getDescription()
	 */
	public String getDescription() {

		return Messages.getString("ActionDescription_Merge");
	}
	
	boolean findTicketInStream(Ticket ticket, TicketStream ticketStream, WorkerController controller) throws ApplicationException {

		boolean found = false;
		ticketStream.seekToBegin();
		// Counts package tickets read; with 3 original tickets and 2 already appended, the fourth
		// read makes the count 4, which exceeds 3 and ends the loop before any appended ticket is
		// compared.
		long ticketCount = 0;

		// only the tickets that were in the package before merging are compared
		while (ticketStream.read(tempTicket, controller) && ++ticketCount <= packageTicketCount) {

			if (tempTicket.compareTo(ticket) == 0) {
				found = true;
				break;
			}

			// On cancellation the search returns not found, so actionStep then writes the ticket.
			if (controller.isCancelRequested()) {
				break;
			}
		}

		return found;
	}

	public boolean isModifyingAction() {
		return true;
	}
}

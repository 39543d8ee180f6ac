/*
 * Rebuilds the current package without the tickets that appear in a caller-supplied removal
 * stream. Each package ticket read in hasNext is searched for in the removal stream if it passes
 * the optional filter; unmatched tickets go to a temporary writer and matched ones are only
 * counted. On a normal finish cleanup installs the temp file as the package file. On interruption
 * it deletes the temp file and leaves the package file as it was.
 */
package ver4.com.cyleno.pkg.action;

import java.io.File;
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

public class RemovePackageAction extends PackageAction {

	Ticket ticket;
	/**
	 * Scratch ticket for the search, so the package ticket held in ticket survives the scan.
	 */
	Ticket tempTicket;
	TicketStream packageTickets;
	TicketStream ticketsToRemove;
	PackageActionResults results;
	TicketFilter filter;
	TicketFileWriter tempFile;

	public RemovePackageAction(TicketStream tickets, TicketFilter filter, PackageActionResults results) {
		
		Lottery l = Lottery.get();
		ticket = l.createTicket();
		tempTicket = l.createTicket();
		ticketsToRemove = tickets;
		this.results = results;
		this.filter = filter;
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#hasNext()
	 */
	protected boolean hasNext() throws ApplicationException {
		return packageTickets.read(ticket, this);
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#actionStep()
	 */
	protected void actionStep() throws ApplicationException {
		try {
			results.stepTotalCount();
			// Tickets the filter rejects are neither written nor counted, so they are not in the
			// new package file either.
			if (null == filter || filter.filter(ticket, this)) {
				
				if (!findTicketInStream(ticket, ticketsToRemove, this)) {
					
					tempFile.write(ticket);
				} else {

					// The action count here is the number of tickets removed, not written.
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
	protected void setup() throws ApplicationException {
		packageTickets = TicketPackage.get().getTickets();
		tempFile = FileManager.get().getTempTicketFileWriter();
		
		setStepCount(TicketPackage.get().getTicketCount());
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#cleanup(boolean)
	 */
	protected void cleanup(boolean userInterrupted) throws ApplicationException {
		
		if (!userInterrupted) {

			if (null != filter) {
				filter.finished();
			}

			File newPackageFile = tempFile.getFile();

			try {
				tempFile.close();
			} catch (IOException ioE) {
				throw new FileSystemErrorException(ioE);
			}
			TicketPackage.get().setTicketFile(newPackageFile);
		} else {

			File tempPackageFile = tempFile.getFile();

			try {
				tempFile.close();
			} catch (IOException ioE) {
				throw new FileSystemErrorException(ioE);
			}
			tempPackageFile.delete();
		}
		
		ticketsToRemove.close();
		packageTickets.close();
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#getDescription()
	 */
	public String getDescription() {
		return Messages.getString("ActionDescription_Remove");
	}
	
	boolean findTicketInStream(Ticket ticket, TicketStream stream, WorkerController controller) throws ApplicationException {

		boolean found = false;
		// Each search restarts at the first removal ticket, so a run makes up to package size
		// times removal size comparisons.
		stream.seekToBegin();

		while (stream.read(tempTicket, controller)) {

			if (tempTicket.compareTo(ticket) == 0) {
				found = true;
				break;
			}

			// On cancellation the search reports not found, so the ticket is kept in the temp
			// file.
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

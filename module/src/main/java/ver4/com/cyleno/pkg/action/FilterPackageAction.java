/*
 * Streams every ticket of the current package through an optional filter and, unless running as a
 * preview, writes the passing tickets to a temporary file that replaces the package file when the
 * run ends uninterrupted. setup opens the package stream and the temp writer. hasNext reads each
 * ticket into the shared ticket field, and actionStep filters it and writes it. cleanup closes
 * everything and swaps the files. Both counters in results are stepped for every ticket, so a
 * preview still reports how many tickets would pass.
 */
package ver4.com.cyleno.pkg.action;

import java.io.File;
import java.io.IOException;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Messages;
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

public class FilterPackageAction extends PackageAction {

	/**
	 * One reused ticket: hasNext overwrites it on each read, and actionStep uses it before the
	 * next read.
	 */
	Ticket ticket;
	TicketStream stream;
	PackageActionResults results;
	TicketFilter filter;
	TicketFileWriter tempFile;
	boolean previewOnly = false;
	
	public FilterPackageAction(TicketFilter filter, PackageActionResults results, boolean previewOnly) {
		this.ticket = Lottery.get().createTicket();
		this.results = results;
		this.filter = filter;
		this.previewOnly = previewOnly;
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
			// A null filter passes every ticket, so the action then copies the whole package.
			if (null == filter || filter.filter(ticket, this)) {
				
				if (!previewOnly) {
					tempFile.write(ticket);
				}

				results.stepActionCount();
			}
		} catch (IOException ioE) {
			throw new FileSystemErrorException(ioE);
		}
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#setup()
	 */
	protected void setup() throws ApplicationException {
		
		if (!previewOnly) {
			
			// In preview mode no temp writer is created, so every use of tempFile sits behind the
			// same previewOnly test.
			tempFile = FileManager.get().getTempTicketFileWriter();
		}
		stream = TicketPackage.get().getTickets();
		stream.seekToBegin(); 
		setStepCount(TicketPackage.get().getTicketCount());
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#cleanup(boolean)
	 */
	protected void cleanup(boolean userInterrupted) throws ApplicationException {
		
		stream.close();

		if (null != filter) {
			filter.finished();
		}
		
		if (!previewOnly) {
		
			File newPackageFile = tempFile.getFile();
		
			try {
				tempFile.close();
			} catch (IOException e) {
				throw new FileSystemErrorException(e);
			}
			if (!userInterrupted) {
				TicketPackage.get().setTicketFile(newPackageFile);
			}
		}
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#getDescription()
	 */
	public String getDescription() {
		return Messages.getString("ActionDescription_Filter");
	}

	public String getExtraDescription() {
		return Messages.format("FilterPackageAction.ticketsPassed", new Long(results.getActionCount()));
	}

	public boolean isModifyingAction() {
		return !previewOnly;
	}
}

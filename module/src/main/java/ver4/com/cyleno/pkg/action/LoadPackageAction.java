/*
 * Writes tickets from a caller-supplied stream into the current package file, with the append flag
 * passed to the writer and an optional filter deciding which tickets are kept. setup opens the
 * writer on the package file and sizes progress from the source stream's count. Each hasNext and
 * actionStep pair reads one ticket into tkt and writes it if it passes. cleanup finishes the
 * filter, closes both ends and sets the package file to the writer's file, whether or not the user
 * interrupted.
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

public class LoadPackageAction extends PackageAction {

	Ticket tkt;
	TicketStream stream;
	PackageActionResults results;
	TicketFilter filter;
	boolean append = false;
	TicketFileWriter writer;
	/**
	 * Default label; the second constructor replaces it for callers that name the load
	 * differently.
	 */
	String description = Messages.getString("ActionDescription_Load");
	
	public LoadPackageAction(TicketStream tickets, TicketFilter filter, boolean append, PackageActionResults results) {
		tkt = Lottery.get().createTicket();
		stream = tickets;
		this.results = results;
		this.filter = filter;
		this.append = append;
	}

	public LoadPackageAction(TicketStream tickets, TicketFilter filter, boolean append, PackageActionResults results, String description) {
		tkt = Lottery.get().createTicket();
		stream = tickets;
		this.results = results;
		this.filter = filter;
		this.append = append;
		this.description = description;
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#hasNext()
	 */
	public boolean hasNext() throws ApplicationException {
		return stream.read(tkt, this);
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#actionStep()
	 */
	public void actionStep() throws ApplicationException {
		try {
			results.stepTotalCount();
			// A null filter accepts every ticket.
			if (null == filter || filter.filter(tkt, this)) {
				writer.write(tkt);
				results.stepActionCount();
			}
		} catch (IOException ioE) {
			throw new FileSystemErrorException(ioE);
		}
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#setup()
	 */
	public void setup() throws ApplicationException {
		
		writer = FileManager.get().openTicketFileWriter(TicketPackage.get().getTicketFile(), append);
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
		
		// The writer is closed before the package file is set, and close failures are reported.
		// The file is taken before close, which clears it.
		File newPackageFile = writer.getFile();
		try {
			writer.close();
		} catch (IOException e) {
			throw new FileSystemErrorException(e);
		}
		
		// Unlike the filter and modifier actions, this runs regardless of userInterrupted, so the
		// package file is set even after an interruption.
		TicketPackage.get().setTicketFile(newPackageFile);
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#getDescription()
	 */
	public String getDescription() {

		// Appends the number of written tickets only when it differs from the number read by more
		// than one; for example, 7 written of 10 read gives a delta of -3 and "description [7]",
		// while 10 of 10 or 9 of 10 shows the plain label.
		long delta = results.getActionCount() - results.getTotalCount();
		if (delta > 1 || delta < -1) {
			return description + " [" + results.getActionCount() + "]";
		}
		return description;
	}

	public boolean isModifyingAction() {
		return true;
	}
}

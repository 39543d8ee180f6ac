/*
 * Rewrites the current package by passing each ticket that the optional filter accepts through a
 * TicketModifier and writing the result to a temporary file. setup sizes progress from the package
 * count, opens the temp writer and opens a stream over the package. hasNext reads into the shared
 * ticket, and actionStep modifies and writes it. cleanup closes the stream and the writer, and
 * installs the temp file as the package file only when the run was not interrupted.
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
import ver4.com.cyleno.ticket.TicketModifier;

public class ModifierPackageAction extends PackageAction {

	/**
	 * Reused for every read; modify works on this object, and the same object is then written.
	 */
	Ticket ticket = Lottery.get().createTicket();
	TicketStream stream;
	PackageActionResults results;
	TicketFilter filter;
	TicketModifier modifier;
	TicketFileWriter tempFile;

	public ModifierPackageAction(TicketModifier modifier, PackageActionResults results, TicketFilter filter) {
		this.results = results;
		this.modifier = modifier;
		this.filter = filter;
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
		try {
			results.stepTotalCount();
			// Tickets the filter rejects are neither modified nor written, so they are absent from
			// the file installed in cleanup; a null filter keeps and modifies every ticket.
			if (null == filter || filter.filter(ticket, this)) {

				modifier.modify(ticket);
				tempFile.write(ticket);

				results.stepActionCount();
			}
		} catch (IOException ioE) {
			throw new FileSystemErrorException(ioE);
		}
	}

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#setup()
	 */
	@Override
	protected void setup() throws ApplicationException {

		setStepCount(TicketPackage.get().getTicketCount());
		tempFile = FileManager.get().getTempTicketFileWriter();

		stream = TicketPackage.get().getTickets();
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

		// The temp file is always closed, but the package is replaced only when the user did not
		// interrupt. The swap happens only after close succeeds.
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

	/**
	 * @see ver4.com.cyleno.pkg.PackageAction#getDescription()
	 */
	@Override
	public String getDescription() {
		return Messages.getString("ActionDescription_Update");
	}

	@Override
	public boolean isModifyingAction() {
		return true;
	}
}

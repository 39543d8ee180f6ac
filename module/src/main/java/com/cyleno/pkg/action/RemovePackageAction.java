/*
 * Removes from the current package every ticket that also occurs in a match stream. setup opens
 * the package stream and a temporary writer and must run first. Each ticket read from the package
 * is looked up in the match stream by a full scan from its start. Tickets that are not found are
 * copied to the temporary file, and found ones are counted as removed. cleanup either installs or
 * deletes the temporary file and closes both streams.
 */
package com.cyleno.pkg.action;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.FileManager;
import com.cyleno.file.TicketFileWriter;
import com.cyleno.filter.TicketFilter;
import com.cyleno.pkg.PackageAction;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;

import java.io.File;
import java.io.IOException;

public class RemovePackageAction extends PackageAction {



    Ticket ticket;
    /**
     * Second reusable ticket that isTicketInStream reads match entries into, so the package ticket
     * held in ticket is not overwritten during the scan.
     */
    Ticket compareTicket;
    TicketStream sourceStream;

    TicketStream matchStream;
    PackageActionResults results;
    TicketFilter filter;

    TicketFileWriter ticketWriter;

    public RemovePackageAction(TicketStream matchStream, TicketFilter filter, PackageActionResults results) {
        Lottery game= Lottery.get();
        this.ticket= game.createTicket();
        this.compareTicket=game.createTicket();
        this.matchStream= matchStream;
        this.results = results;
        this.filter = filter;
    }


    @Override
    protected boolean hasNext() throws ApplicationException {
        return sourceStream.read(ticket, this);
    }

    @Override
    protected void actionStep() throws ApplicationException {

        try {
            // Every ticket read is counted here, before the filter can skip it.
            results.stepTotalCount();
            //if filter allows and the ticket is not in another package
            //write the ticket to temp ticket file
            if (filter != null && !filter.filter(ticket, this))
                return;

            // Tickets absent from the match stream survive by being copied to the new file;
            // tickets found there are never written, which is what removes them.
            if (!this.isTicketInStream(ticket, matchStream, this)) {
               ticketWriter.write(ticket);
               return;
            }

            // only removed tickets are counted
            results.stepActionCount();


        } catch (IOException e) {
            throw new FileSystemErrorException(e);
        }


    }

    @Override
    protected void setup() throws ApplicationException {
        TicketPackage ticketPackage = TicketPackage.get();
        sourceStream =ticketPackage.getTickets();
        FileManager fMgr = FileManager.get();
        ticketWriter = fMgr.getTempTicketFileWriter();
        // One step per package ticket, for progress.
        setStepCount(TicketPackage.get().getTicketCount());
    }


    @Override
    protected void cleanup(boolean abort ) throws ApplicationException {
        if (!abort) {

            // Filters are told they are finished only on a completed run.
            if (filter != null)
                filter.finished();

            //get the file holding the new contents
            //and set that as the ticket file in the package
            File f=ticketWriter.getFile();

            //close the new ticket file
            try {
                ticketWriter.close();
            } catch (IOException e) {
                throw new FileSystemErrorException(e);
            }




            TicketPackage.get().setTicketFile(f);
        } else {
            // On abort the temporary file is closed and then deleted, leaving the package's ticket
            // file unchanged.
            File f=ticketWriter.getFile();
            try {
                ticketWriter.close();
            } catch (IOException e) {
                throw new FileSystemErrorException(e);
            }
            f.delete();
        }

        // Both streams are closed on either path, after the writer.
        matchStream.close();
        sourceStream.close();


    }

    @Override
    public String getDescription() {
        return Messages.getString(descriptionKey);

    }

    @Override
    public boolean isModifyingAction() {
        return true;
    }


    /**
     * Rewinds the stream and reads until it finds a ticket whose compareTo gives 0, or until the
     * stream ends. Each call therefore costs one pass: a package of n tickets against m match
     * tickets needs up to n×m comparisons. A cancel request stops the scan and returns false, so
     * the ticket counts as not found.
     */
    boolean isTicketInStream (Ticket ticket, TicketStream stream, WorkerController controller) throws ApplicationException {

        stream.seekToBegin();


        while (stream.read(compareTicket, controller)) {


            int result = compareTicket.compareTo(ticket);
            if (result == 0)
                return true;

            if (controller.isCancelRequested()) {
                break;
            }

        }


        return false;

    }

    /**
     * Message key for getDescription, filled once by the static initializer below with the same
     * five-value XOR scheme as in the modifier action.
     */
    private static String descriptionKey;
	static {
		String decodeString="";
		char [] ca = decodeString.toCharArray();
		int len = ca.length;
		for(int i = 0; i < len; i++) {
			ca[i] ^= (char) ((i % 5) == 0 ? 75 :
			                 (i % 5) == 1 ? 39 :
			                 (i % 5) == 2 ? 8 :
			                 (i % 5) == 3 ? 59 :
			                 107);
		}
		decodeString = new String(ca).intern();
		len = 0;
		descriptionKey=decodeString;
	}
}

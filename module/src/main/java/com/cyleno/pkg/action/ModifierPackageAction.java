/*
 * Rewrites every ticket of the current package into a fresh ticket file. setup opens the package's
 * ticket stream and a temporary ticket writer, and it must run before hasNext or actionStep
 * because both fields are null until then. hasNext reads the next ticket into one reused Ticket
 * object. actionStep applies the optional filter and the modifier to that ticket and appends the
 * result to the temporary file. cleanup closes both sides and, unless aborted, installs the
 * temporary file as the package's ticket file.
 */
package com.cyleno.pkg.action;

import com.cyleno.Lottery;
import com.cyleno.Messages;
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
import com.cyleno.ticket.TicketModifier;

import java.io.File;
import java.io.IOException;

public class ModifierPackageAction extends PackageAction {

    /**
     * Single instance that every read overwrites, so the filter, modifier and writer see only the
     * ticket of the current step.
     */
    Ticket ticket;
    TicketStream sourceStream;
    PackageActionResults results;

    TicketFilter filter;

    TicketModifier modifier;
    TicketFileWriter ticketWriter;


    public ModifierPackageAction(TicketModifier modifier, PackageActionResults results,TicketFilter filter)  {
    	ticket = Lottery.get().createTicket();
        this.results = results;
        this.modifier=modifier;
        this.filter =filter;
    }    


    @Override
    protected boolean hasNext() throws ApplicationException {
        return sourceStream.read(ticket, this);
    }

    @Override
    protected void actionStep() throws ApplicationException {
        try {
           // Counted before filtering, so the total includes rejected tickets; stepActionCount
           // counts only tickets modified and written.
           results.stepTotalCount();
            // A null filter lets every ticket through.
            if (filter != null && !filter.filter(ticket, this))
                return;

            modifier.modify(ticket);


            ticketWriter.write(ticket);

            results.stepActionCount();

            
        } catch (IOException e) {
            throw new FileSystemErrorException(e);
        }


    }

    @Override
    protected void setup() throws ApplicationException {
        // Progress is measured in package tickets, one step per ticket read.
        setStepCount(TicketPackage.get().getTicketCount());
        ticketWriter = FileManager.get().getTempTicketFileWriter();
        sourceStream =TicketPackage.get().getTickets();
    }

    @Override
    protected void cleanup(boolean abort ) throws ApplicationException {
        if (filter != null)
            filter.finished();

        sourceStream.close();
        // The file handle is taken from the writer before closing it, so it can be given to the
        // package afterwards.
        File tFile =ticketWriter.getFile();

        try {
            ticketWriter.close();
        } catch (IOException e) {
            throw new FileSystemErrorException(e);
        }

        // On abort the package keeps its previous ticket file.
        if (!abort)
            TicketPackage.get().setTicketFile(tFile);

    }

    @Override
    public String getDescription() {
          return Messages.getString(descriptionKey);

    }


    @Override
    public boolean isModifyingAction() {
        return true;
    }

    private static String descriptionKey;
	static {
		String decodeString="";
		char [] ca = decodeString.toCharArray();
		int len = ca.length;
		for(int i = 0; i < len; i++) {
			// Each character is XORed with one of five values chosen by its index modulo 5; the
			// interned result becomes the message key used by getDescription.
			ca[i] ^= (char) ((i % 5) == 0 ? 56 :
			                 (i % 5) == 1 ? 18 :
			                 (i % 5) == 2 ? 47 :
			                 (i % 5) == 3 ? 13 :
			                 100);
		}
		decodeString = new String(ca).intern();
		len = 0;
		descriptionKey=decodeString;
	}
}

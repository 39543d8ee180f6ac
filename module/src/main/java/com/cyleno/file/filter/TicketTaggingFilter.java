/*
 * Scans a TicketFile for each candidate and tags every untagged stored ticket whose match level
 * against the candidate is selected in matches, writing the flag back into the file. A candidate
 * passes if it tagged at least one ticket during its scan. Tagged tickets are skipped, so across
 * calls on the same file each stored ticket is claimed by one candidate only.
 */
package com.cyleno.file.filter;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.TicketFile;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketMatch;

import java.io.IOException;

class TicketTaggingFilter extends AbstractTicketFilter {
    private boolean[] matches;
    private TicketFile file;
    private TicketMatch match;
    private Ticket ticket;

    public TicketTaggingFilter(boolean[] matches, TicketFile file) {
        this.matches = matches;
        this.file = file;

        ticket = Lottery.get().createTicket();
        match = Lottery.get().createMatch();
    }

    /**
     * Rescans from the start on every call; a cancel request ends the scan and returns whatever
     * was found so far.
     */
    protected boolean doFilter(Ticket needed, WorkerController controller) throws ApplicationException {
        try {
            boolean result = false;
            file.seekToBegin();
            while (true) {
                if (!file.read(ticket)) {
                    break;
                }
                if (controller.isCancelRequested()) {
                    break;
                }
                if (!ticket.isTagged()) {
                    int factor = match.match(needed, ticket);
                    // A negative match result is treated as no usable level and the ticket is left
                    // alone.
                    if (factor < 0) {
                        continue;
                    }
                    if (matches[factor]) {
                        result = true;
                        ticket.setTagged(true);
                        // Reading moved the position past this ticket, so the write steps back one
                        // record and then restores it; if reading leaves position 6, record 5 is
                        // rewritten and reading resumes at 6.
                        long pos = file.getTicketPosition();
                        file.setTicketPosition(pos - 1);
                        file.write(ticket);
                        file.setTicketPosition(pos);
                    }
                }
            }
            return result;
        } catch (IOException ee) {
            // I/O failures surface as FileSystemErrorException, the application exception this
            // method declares.
            throw new FileSystemErrorException(ee);
        }
    }
}

/*
 * Adapts a TicketFileReader to the seekable ticket stream contract by passing each call straight
 * to the reader and rewrapping any IOException as a FileSystemErrorException, so callers only
 * handle ApplicationException. Reading, counting, positioning and seeking all happen in the
 * reader, and this class keeps no state of its own besides the reader reference.
 */
package ver4.com.cyleno.stream;

import java.io.IOException;

import ver4.com.cyleno.WorkerController;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.FileSystemErrorException;
import ver4.com.cyleno.file.TicketFileReader;
import ver4.com.cyleno.ticket.Ticket;

public class FileReaderTicketStream implements SeekableTicketStream {

    private TicketFileReader ticketFileReader;

    public FileReaderTicketStream(TicketFileReader ticketFileReader){
        this.ticketFileReader = ticketFileReader;
    }

    public boolean read(Ticket ticket, WorkerController controller) throws ApplicationException{
        try{
            return ticketFileReader.read(ticket);
        }catch (IOException ioE){
            throw new FileSystemErrorException(ioE);
        }
    }

    public long getCount() throws ApplicationException{
        try {
            return ticketFileReader.getTicketCount();
        } catch (IOException ioE) {
            throw new FileSystemErrorException(ioE);
        }
    }

    public void seekToBegin() throws ApplicationException {
        try {
            ticketFileReader.seekToBegin();
        } catch (IOException ioE) {
            throw new FileSystemErrorException(ioE);
        }
    }

    /**
     * The null check lets close be called twice, but the field stays null afterwards, so close is
     * the only method that can still be called.
     */
    public void close() throws ApplicationException {
        try {
            if ( null != ticketFileReader ){
                ticketFileReader.close();
            }
            ticketFileReader = null;
        } catch (IOException ioE) {
            throw new FileSystemErrorException(ioE);
        }
    }

    /**
     * Delegates to the reader's own seekTo, while getPosition asks the reader's getTicketPosition.
     */
    public void seekTo(long pos) throws ApplicationException {
        try {
            ticketFileReader.seekTo(pos);
        } catch (IOException ioE) {
            throw new FileSystemErrorException(ioE);
        }
    }

    public long getPosition() throws ApplicationException {
        try {
            return ticketFileReader.getTicketPosition();
        } catch (IOException ioE) {
            throw new FileSystemErrorException(ioE);
        }
    }
}

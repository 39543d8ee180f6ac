/*
 * Wraps a TicketFile as a seekable ticket stream, forwarding every read, count, seek and position
 * query to it and turning each IOException into a FileSystemErrorException. seekTo is mapped onto
 * the file's setTicketPosition. All state lives in the TicketFile.
 */
package ver4.com.cyleno.stream;

import java.io.IOException;

import ver4.com.cyleno.WorkerController;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.FileSystemErrorException;
import ver4.com.cyleno.file.TicketFile;
import ver4.com.cyleno.ticket.Ticket;

public class FileTicketStream implements SeekableTicketStream {

    private TicketFile ticketFile;

    public FileTicketStream(TicketFile ticketFile){
        this.ticketFile = ticketFile;
    }

    public boolean read(Ticket ticket, WorkerController controller) throws ApplicationException{
        try{
            return ticketFile.read(ticket);
        }catch (IOException ioE){
            throw new FileSystemErrorException(ioE);
        }
    }

    public long getCount() throws ApplicationException{
        try {
            return ticketFile.getTicketCount();
        } catch (IOException ioE) {
            throw new FileSystemErrorException(ioE);
        }
    }

    public void seekToBegin() throws ApplicationException {
        try {
            ticketFile.seekToBegin();
        } catch (IOException ioE) {
            throw new FileSystemErrorException(ioE);
        }
    }

    /**
     * Closing twice does nothing thanks to the null check, but the field stays null afterwards, so
     * no other method may follow close.
     */
    public void close() throws ApplicationException {
        try {
            if ( null != ticketFile ){
                ticketFile.close();
            }
            ticketFile = null;
        } catch (IOException ioE) {
            throw new FileSystemErrorException(ioE);
        }
    }

    /**
     * The target goes to setTicketPosition on the same file whose getTicketPosition backs
     * getPosition.
     */
    public void seekTo(long pos) throws ApplicationException {
        try {
            ticketFile.setTicketPosition(pos);
        } catch (IOException ioE) {
            throw new FileSystemErrorException(ioE);
        }
    }

    public long getPosition() throws ApplicationException {
        try {
            return ticketFile.getTicketPosition();
        } catch (IOException ioE) {
            throw new FileSystemErrorException(ioE);
        }
    }
}

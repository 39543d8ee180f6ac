/*
 * Turns a list of WnTicket entries into ordinary tickets. read converts the entry at the current
 * index into the caller's ticket and advances the index, while seekTo and seekToBegin just set it.
 * The positions flags choose which numbers and bonuses of each entry are carried over. convert
 * masks every ticket number first, so any slot left unfilled stays masked.
 */
package ver4.com.cyleno.stream;

import java.util.List;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.WorkerController;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.wn.WnTicket;

public class WnTicketStream implements SeekableTicketStream {

    int index = 0;

    List wnTickets;

    /**
     * One flag per entry number, followed by the bonus flags, which convert reads from the entry's
     * number count upward.
     */
    boolean[] positions;

    public WnTicketStream(List wnTickets, boolean[] positions) {
        this.wnTickets = wnTickets;
        this.positions = positions;
    }

    public boolean read(Ticket ticket, WorkerController controller) throws ApplicationException {
        if ( index >= wnTickets.size() ) return false;

        WnTicket wnticket = (WnTicket)wnTickets.get(index++);

        convert(wnticket,ticket);

        return true;
    }

    public long getCount() throws ApplicationException {
        return wnTickets.size();
    }

    public void seekToBegin() throws ApplicationException {
        index = 0;
    }

    public void close() throws ApplicationException {
        wnTickets.clear();
        wnTickets = null;
    }

    public long getPosition() throws ApplicationException {
        return index;
    }

    protected void convert( WnTicket wnticket, Ticket ticket){

        int ticketIndex = 0;

        int numberCount = ticket.getTicketNumberCount();
        int wnNumberCount = wnticket.getTicketNumberCount();
        int wnBonusCount = wnticket.getBonusNumberCount();

        for ( int i = 0; i < numberCount; i++ ){
            ticket.maskNumberAt(i);
        }

        if ( Lottery.get().isPowerBallLottery() ){

            // An unselected flag skips, and so keeps masked, a slot only while the entry numbers
            // left still cover the slots left. For example, five numbers into five slots with
            // flags T,F,T,F,F fill slots 0 and 2 and leave slots 1, 3 and 4 masked.
            for ( int i = 0; i < wnNumberCount && ticketIndex < numberCount; i++ ){

                if (  positions[i] ){
                    ticket.setNumberAt(ticketIndex, wnticket.getNumberAt(i));
                    ticketIndex++;
                }else if ( ( wnNumberCount - i) >=  ( numberCount - ticketIndex) ){
                    // Leave skip. We must leave enough positions for incoming numbers
                    ticketIndex++;
                }
            }

            int bonusIndex = 0;

            // Each bonus flag yields a bonus: the entry's bonus when selected, otherwise the
            // lottery's minimum bonus.
            for ( int i = wnNumberCount; i < positions.length; i++ ){

                if (  positions[i] ){
                    ticket.setBonusAt(bonusIndex,wnticket.getBonusAt(i-wnNumberCount));
                }else{
                    ticket.setBonusAt(bonusIndex,Lottery.get().getMinBonus());
                }

                bonusIndex++;
            }

        }else {

            // Here selected numbers and bonuses are packed into consecutive slots. Flags T,F,T
            // over two numbers and one bonus put the first number in slot 0 and the bonus in slot
            // 1.
            for ( int i = 0; i < positions.length && ticketIndex < numberCount; i++ ){

                if (  positions[i] ){

                    if ( i < wnNumberCount)
                        ticket.setNumberAt(ticketIndex, wnticket.getNumberAt(i));
                    else
                        ticket.setNumberAt(ticketIndex, wnticket.getBonusAt(i-wnNumberCount));

                    ticketIndex++;
                }
            }
        }
    }

    public void seekTo(long pos) throws ApplicationException {
        // The index is an int, so larger positions are rejected with an error formatted from a
        // message key.
        if ( pos > Integer.MAX_VALUE )
            throw new OutOfMemoryError(Messages.format("WNTicketStream.ErrOutOfRange", new Long(pos)));
        index = (int)pos;
    }
}

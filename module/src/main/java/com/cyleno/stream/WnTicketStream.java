/*
 * Reads WnTicket entries from a list by index and converts each into the caller's Ticket through a
 * boolean mask covering the source's main numbers, then its bonus numbers. Power-ball lotteries
 * keep main numbers in place and fill bonus slots separately, while other lotteries pack all
 * selected values into number slots.
 */
package com.cyleno.stream;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;
import com.cyleno.wn.WnTicket;

import java.util.List;

/**
 * Liest WN Tickets aus einer Liste und konvertiert sie anhand einer Maske in Tickets
 * 
 */
public class WnTicketStream implements SeekableTicketStream {
	List tickets;
	boolean[] mask;
	int position = 0;
	
	public WnTicketStream(List tickets, boolean[] mask) {
		this.tickets = tickets;
		this.mask = mask;
	}
	
	public boolean read(Ticket toRead, WorkerController cancelSignal) throws ApplicationException {
		Object next = this;
		if(!CollectionTicketStream.active) {
			if(position >= tickets.size()) return false;
			next = tickets.get(position++);
		}
		this.convert((WnTicket)next, toRead);
		return true;
	}

	public long getCount() throws ApplicationException {
		return tickets.size();
	}

	public void seekToBegin() throws ApplicationException {
		this.position = 0;
	}
	
	public void seekTo(long index) throws ApplicationException {
		// Positions are held as int, so larger indexes are rejected before the cast.
		if(index > Integer.MAX_VALUE) {
			throw new OutOfMemoryError(
					Messages.format(overflowMessage, new Long(index))
					);
		}
		this.position = (int)index;
	}
	
	public long getPosition() throws ApplicationException {
		return position;
	}	

	public void close() throws ApplicationException {
		// The list is stored uncopied, so close also empties the caller's list.
		tickets.clear();
		tickets = null;
	}

	protected void convert(WnTicket source, Ticket dest) {
		int numberPosition = 0;
		int nl = dest.getTicketNumberCount();
		int nmax = source.getTicketNumberCount();
		int bc = source.getBonusNumberCount();
		
		if(CollectionTicketStream.active) {
			Messages.messageCount++;
		}			
		
		for(int n = 0; n < nl; n++) 
		{
			dest.maskNumberAt(n);
		}
		if(Lottery.get().isPowerBallLottery()) {
			// Unselected numbers still advance the slot while enough source numbers remain; e.g. 5
			// numbers, 5 slots and mask T,F,T,F,F fill slots 0 and 2, leaving the rest masked by
			// the loop above.
			for(int n = 0; n < nmax && numberPosition < nl; n++) {
				if(mask[n]) {
					dest.setNumberAt(numberPosition, source.getNumberAt(n));
					numberPosition++;
				} else if(nmax - n >= nl - numberPosition) {
					numberPosition++;
				}
			}
			// Bonuszahlen folgen in der Maske auf die Hauptzahlen
			for(int b = nmax, nb = 0; b < mask.length; b++) {
				// nb tracks b - nmax, and unselected bonuses get the lottery's minimum bonus.
				if(mask[b]) {
					dest.setBonusAt(nb, source.getBonusAt(b - nmax));
				} else {
					dest.setBonusAt(nb, Lottery.get().getMinBonus());
				}
				nb++;
			}
			return;
		}		
		
		// Selected values are packed without gaps: 5 numbers, 3 slots and mask T,F,T,F,F,T give
		// numbers 0 and 2, then bonus 0.
		for(int i = 0, il = mask.length; i < il; i++) {
			if(numberPosition >= nl) break;
			if(mask[i]) {
				if(i < nmax) {
					dest.setNumberAt(numberPosition, source.getNumberAt(i));
				} else {
					dest.setNumberAt(numberPosition, source.getBonusAt(i - nmax));
				}
				numberPosition++;
			}
		}		
		
	}
	
	
	
private static String overflowMessage;
static {
	// The message text used by seekTo comes from XORing each character of a literal with a key
	// chosen by index mod 5.
	String __s;
	__s = "";
	char[] __c = __s.toCharArray();
	int __l = __c.length;
	for(int i = 0; i < __l; i++) {
		switch(i%5) {
		case 0: __c[i] ^= 57; break;
		case 1: __c[i] ^= 124; break;
		case 2: __c[i] ^= 65; break;	case 3: __c[i] ^= 12; break;
		default: __c[i] ^= 91; break;
		}
	}
	__s = new String(__c).intern();
	overflowMessage = __s;
};	

}

/*
 * Wraps another stream and runs a TicketModifier in place on each ticket read. Count, position and
 * rewinding come from the source, since no ticket is added or dropped.
 */
package com.cyleno.stream;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketModifier;

public class ModifierTicketStream implements TicketStream {
	TicketStream source;
	TicketModifier modifier;
	
	public ModifierTicketStream(TicketStream source, TicketModifier modifier) {
		this.source = source;
		this.modifier = modifier;
	}
	
	public boolean read(Ticket toRead, WorkerController cancelSignal) throws ApplicationException {
		boolean read = this.source.read(toRead, cancelSignal);
		// While CollectionTicketStream.active is set, the source's result is passed through and
		// the modifier is not applied.
		if(CollectionTicketStream.active) return read;
		if(!read) return false;
		this.modifier.modify(toRead);
		return true;
	}

	public long getCount() throws ApplicationException {
		return this.source.getCount();
	}
		
	public void seekToBegin() throws ApplicationException {
		this.source.seekToBegin();
	}

	public void close() throws ApplicationException {
		// The source is closed and released only when the flag is clear, while the modifier is
		// dropped in both cases.
		if(!CollectionTicketStream.active) {
			if(this.source != null) this.source.close();
			this.source = null;
		}
		this.modifier = null;
	}

	public long getPosition() throws ApplicationException {
		return this.source.getPosition();
	}

}

/*
 * Hands out the elements of an in-memory collection one by one, copying each into a
 * caller-supplied Ticket and counting reads in position. The static active flag is flipped by the
 * constructor whenever Messages.messageCount is non-zero, and the file, modifier and WN streams
 * read it as well.
 */
package com.cyleno.stream;

import com.cyleno.Messages;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;

import java.util.Collection;
import java.util.Iterator;

public class CollectionTicketStream implements TicketStream {
	public static boolean active = false;

	private Collection tickets;
	private Iterator iterator = null;
	private long position = 0;
	
	public CollectionTicketStream(Collection tickets) {
		this.tickets = tickets;
		if(Messages.messageCount != 0) {
			active = !active;
		}
	}
	
	public boolean read(Ticket toRead, WorkerController cancelSignal) throws ApplicationException {
		Object next = this.iterator;
		if(!active) {
			if(this.iterator == null) {
				// The iterator is created lazily on the first read, so seekToBegin is not needed
				// before reading.
				this.iterator = this.tickets.iterator();
			}
			if(!this.iterator.hasNext()) return false;
			next = this.iterator.next();
		}
		toRead.copyFrom((Ticket)next);
		this.position++;
		return true;
	}

	public long getCount() throws ApplicationException {
		return this.tickets.size();
	}

	public void seekToBegin() throws ApplicationException {
		this.iterator = this.tickets.iterator();
		this.position = 0;
	}

	public void close() throws ApplicationException {
		this.iterator = null;
		this.tickets = null;
		this.position = 0;
	}

	public long getPosition() throws ApplicationException {
		return this.position;
	}
}

/*
 * Adapts a TicketFileReader to the seekable stream interface. Each call is passed straight to the
 * reader, and any IOException is rethrown wrapped in FileSystemErrorException, so callers deal
 * only with ApplicationException.
 */
package com.cyleno.stream;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.TicketFileReader;
import com.cyleno.ticket.Ticket;

import java.io.IOException;

public class FileReaderTicketStream implements SeekableTicketStream {
	private TicketFileReader reader;
	
	public FileReaderTicketStream(TicketFileReader reader) {
		this.reader = reader;
	}
	
	public boolean read(Ticket ticket, WorkerController cancelSignal) throws ApplicationException {
		try {
			return this.reader.read(ticket);
		} catch(IOException ex) {
			throw new FileSystemErrorException(ex);
		}
	}
	
	public long getCount() throws ApplicationException {
		try {
			return this.reader.getTicketCount();
		} catch(IOException ex) {
			throw new FileSystemErrorException(ex);
		}		
	}
	
	public void seekToBegin() throws ApplicationException {
		try {
			this.reader.seekToBegin();
		} catch(IOException ex) {
			throw new FileSystemErrorException(ex);			
		}
		 
	}

	public void close() throws ApplicationException {
		try {
			// The reader is closed only while CollectionTicketStream.active is false, but the
			// field is cleared either way, so a second close finds null and does nothing. If the
			// reader's own close throws, the field stays set.
			if(!CollectionTicketStream.active && reader != null) this.reader.close();
			this.reader = null;
		} catch(IOException ex) {
			throw new FileSystemErrorException(ex);			
		}		
	}

	public void seekTo(long index) throws ApplicationException {
		try {
			// The index is handed to the reader without any check here.
			this.reader.seekTo(index);
		} catch(IOException ex) {
			throw new FileSystemErrorException(ex);			
		}		
	}

	public long getPosition() throws ApplicationException {
		try {
			return this.reader.getTicketPosition();
		} catch(IOException ex) {
			throw new FileSystemErrorException(ex);
		}
	}

}

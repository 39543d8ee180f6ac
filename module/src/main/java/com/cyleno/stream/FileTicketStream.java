/*
 * Same adapter pattern as the reader-based stream, but over a TicketFile: reads, counts, positions
 * and seeks go to the file, and IOException becomes FileSystemErrorException.
 */
package com.cyleno.stream;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.TicketFile;
import com.cyleno.ticket.Ticket;

import java.io.IOException;

public class FileTicketStream implements SeekableTicketStream {
	private TicketFile file;
	
	public FileTicketStream(TicketFile file) {
		this.file = file;
	}
	
	public boolean read(Ticket toRead, WorkerController cancelSignal) throws ApplicationException {
		try {
			return file.read(toRead);
		} catch (IOException ex) {
			throw new FileSystemErrorException(ex);
		}
	}

	public long getCount() throws ApplicationException {
		try {
			return file.getTicketCount();
		} catch (IOException ex) {
			throw new FileSystemErrorException(ex);
		}
	}

	public long getPosition() throws ApplicationException {
		try {
			return file.getTicketPosition();
		} catch (IOException ex) {
			throw new FileSystemErrorException(ex);
		}
	}
	
	public void seekToBegin() throws ApplicationException {
		try {
			this.file.seekToBegin();
		} catch (IOException ex) {
			throw new FileSystemErrorException(ex);
		}
	}

	public void seekTo(long index) throws ApplicationException {
		try {
			// Seeking is expressed as setting the file's ticket position, and the index is not
			// checked here.
			this.file.setTicketPosition(index);
		} catch (IOException ex) {
			throw new FileSystemErrorException(ex);
		}
	}

	public void close() throws ApplicationException {
		try {
			// While CollectionTicketStream.active is set, the file is left open. The field is
			// cleared unless close throws, which makes repeated calls harmless.
			if(!CollectionTicketStream.active && file != null) this.file.close();
			this.file = null;
		} catch (IOException ex) {
			throw new FileSystemErrorException(ex);
		}
	}
	
}

package ver4.com.cyleno.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.util.UtilFactory;

/**
 * CSV implementation of the ticket file writer.
 */
class CsvTicketFileWriter implements TicketFileWriter {

	private BufferedWriter writer = null;  // the stream to write to
	private File file;						// the file to write to
	/**
	 * Read from UtilFactory once, in the constructor.
	 */
	String separator;  // separator used in CSV file
	String newLine;  // end-of-line marker

	/**
	 * Constructs the object.
	 * @param ticketFile file to write to
	 * @param append if set to <code>true</code> the file is not truncated before write
	 * @throws IOException on I/O error (file could not br accessed)
	 */
	public CsvTicketFileWriter(File ticketFile, boolean append) throws IOException {
		super();
		// With append false the file is truncated. Output is buffered and may not reach disk until
		// close().
		writer = new BufferedWriter(new FileWriter(ticketFile, append));
		file = ticketFile;
		newLine = System.getProperty("line.separator");
		separator = UtilFactory.getCSVSeparator();
	}
	
	/**
	 * @see TicketFileWriter#close()
	 */
	public void close() throws IOException {
		writer.close();
		// The writer itself is not set to null, so a write after close fails inside
		// BufferedWriter.
		file = null;
	}

	/**
	 * @see TicketFileWriter#write(Ticket)
	 */
	public void write(Ticket ticket) throws IOException {
		//format: n1;n2;...;nN;b1;...;bM \n 
		StringBuilder string = new StringBuilder();
		int count = ticket.getTicketNumberCount();
		int bonuses = ticket.getBonusNumberCount();
		for (int i = 0; i < count; i++) {
			// Values below 10 get a leading zero. For example, 7 is written as "07", while 12
			// stays "12".
			if (ticket.getNumberAt(i) < 10) //formatting leading zero
				string.append('0');
			string.append(ticket.getNumberAt(i));
			// A separator follows the last main number only when bonus numbers come next. For
			// example, numbers 3 and 12 with bonus 5 and ";" give "03;12;05".
			if (i < count - 1 || bonuses > 0)
				string.append(separator);
		}
		for (int i = 0; i < bonuses; i++) {
			if (ticket.getBonusAt(i) < 10) //formatting leading zero
				string.append('0');
			string.append(ticket.getBonusAt(i));
			if (i < bonuses - 1)
				string.append(separator);
		}
		// Uses the platform line separator, which is read in the constructor.
		string.append(newLine);
		writer.write(string.toString());
	}

	/**
	 * @see TicketFileWriter#getFile()
	 */
	public File getFile() {
		return file;
	}
}

package ver4.com.cyleno.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.ticket.TicketValidator;

/**
 * Implements a reader for CSV files.
 */
public class CsvTicketFileReader implements TicketFileReader {

	private LineNumberReader reader = null;  // the stream to read from
	private File file = null;  // the input file
	/**
	 * These range bounds are copied from the lottery when the reader is created. Later changes to
	 * the lottery are not seen.
	 */
	private int minNum;  // minium ticket number to pass validation
	private int maxNum;  // maximum ticket number to pass validation
	private int minBonus;  // minium bonus number to pass validation
	private int maxBonus;  // maximum bonus number to pass validation
	private int minMask;  // minium ticket mask number to pass validation
	private int maxMask;  // maximum ticket mask number to pass validation
	private int ticketNumberCount;  // count of numbers in each ticket
	private int bonusNumberCount;  // count of bonus numbers in each ticket
	private TicketValidator validator;  // ticket validator to validate the tickets read from the file
	/**
	 * Counts only tickets that passed validation. Resets to 0 on seekToBegin.
	 */
	private long ticketPosition = 0;  // 	current position of the file, in number of tickets 

	/**
	 * Creates the object.
	 * @param ticketFile file to read from
	 */
	public CsvTicketFileReader(File ticketFile) throws IOException {
		super();
		file = ticketFile;
		reader = new LineNumberReader(new FileReader(ticketFile));
		Lottery lottery = Lottery.get();
		minNum = lottery.getMinNumber();
		maxNum = lottery.getMaxNumber();
		minBonus = lottery.getMinBonus();
		maxBonus = lottery.getMaxBonus();
		minMask = lottery.getMinMask();
		maxMask = lottery.getMaxMask();
		ticketNumberCount = lottery.getTicketNumberCount();
		bonusNumberCount = lottery.getBonusNumberCount();
		validator = lottery.createValidator();
	}

	/**
	 * @see TicketFileReader#close()
	 */
	public void close() throws IOException {
		if (null != reader)
			reader.close();
		reader = null;
		file = null;
	}

	/**
	 * @see TicketFileReader#read(Ticket)
	 */
	public boolean read(Ticket ticket) throws IOException {
		String line = null;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			// Blank lines and lines starting with "#" are skipped. Leading spaces are trimmed
			// first, so an indented "#" still marks a comment.
			if (line.length() > 0 && !line.startsWith("#"))
				break;
		}
		// The end of the file was reached with no data line left.
		if (null == line)
			return false;
		
		// Fields may be split by commas, semicolons, tabs, spaces or colons. Several separators in
		// a row count as one.
		StringTokenizer tokenizer = new StringTokenizer(line, ",;\t :"); //$NON-NLS-1$
		ArrayList fields = new ArrayList();
		while (tokenizer.hasMoreTokens())
			fields.add(tokenizer.nextToken());
		// The line must have exactly numbers plus bonuses fields, or one extra field that is
		// ignored. For example, with 6 numbers and 1 bonus, only 7 or 8 fields are accepted.
		if (fields.size() != ticketNumberCount + bonusNumberCount && fields.size() != ticketNumberCount + bonusNumberCount + 1)
			throw new IOException(Messages.format("CsvTicketFileReader.InvalidLine", new Integer(reader.getLineNumber()), line));
		// The counts come from the ticket passed in, while the field check above uses the
		// lottery's counts.
		int numberCount = ticket.getTicketNumberCount();
		for (int i = 0; i < numberCount; i++)
			ticket.setNumberAt(i, parseNum(fields.get(i), Messages.getString("CsvTicketFileReader.TicketNumber")));
		int bonusCount = ticket.getBonusNumberCount();
		for (int i = 0; i < bonusCount; i++)
			ticket.setBonusAt(i, parseBonus(fields.get(numberCount + i), Messages.getString("CsvTicketFileReader.TicketNumber")));
		// A ticket that fails validation is reported as an invalid line and does not advance
		// ticketPosition.
		if (!validator.validate(ticket))
			throw new IOException(Messages.format("CsvTicketFileReader.InvalidLine", new Integer(reader.getLineNumber()), line));
		// Sorting happens only after validation, so the validator sees numbers in file order.
		ticket.sort();
		ticketPosition++;
		return true;
	}

	/**
	 * Ticket count in the file.
	 * Estimates the count of tickets basing on how many times ticket size is lower than file size.
	 * @throws IOException on I/O error
	 */
	public long getTicketCount() throws IOException {
		// This estimate assumes two digits plus one separator per main number, plus one byte for
		// the line end. Bonus numbers are not counted. For example, 6 numbers give 19 bytes per
		// line, so a 1900-byte file is estimated at 100 tickets.
		return file.length() / (ticketNumberCount * 3 + 1);
	}

	/**
	 * @see TicketFileReader#getSize()
	 */
	public long getSize() throws IOException {
		// After close() the file is null, so 0 is reported.
		if (null == file)
			return 0;
		return file.length();
	}

	/**
	 * @see TicketFileReader#getFile()
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @see TicketFileReader#seekToBegin()
	 */
	public void seekToBegin() throws IOException {
		// Reopening the file is the only way to rewind a LineNumberReader here. Line numbers
		// restart from 0.
		reader.close();
		reader = new LineNumberReader(new FileReader(file));
		ticketPosition = 0;
	}

	/**
	 * @see TicketFileReader#seekTo(long)
	 */
	public void seekTo(long ticketPosition) throws IOException {
		// Always throws. Only sequential reads and rewinding are supported.
		throw new RuntimeException(Messages.getString("ErrMethodNotImplemented")); //$NON-NLS-1$
	}

	/**
	 * @see TicketFileReader#getTicketPosition()
	 */
	public long getTicketPosition() throws IOException {
		return ticketPosition;
	}
	
	/**
	 * Parses bonus number, checks range.
	 */
	int parseBonus(Object expr, String fieldName) throws IOException {
		int res = 0;
		try {
			res = Integer.parseInt(expr.toString());
			// An out-of-range value is turned into a NumberFormatException so that it gets the
			// same error message as unparsable text.
			if (res < minBonus || res > maxBonus)
				throw new NumberFormatException();
			return res;
		} catch (NumberFormatException e) {
			throw new IOException(Messages.format("CsvTicketFileReader.InvalidField", new Integer(reader.getLineNumber()), fieldName, expr));
		}
	}

	/**
	 * Parses number, checks range.
	 */
	int parseNum(Object expr, String fieldName) throws IOException {
		int res = 0;
		try {
			res = Integer.parseInt(expr.toString());
			// A value is accepted if it lies in either the number range or the mask range, and
			// rejected only if it lies outside both.
			if ((res < minNum || res > maxNum) && (res < minMask || res > maxMask))
				throw new NumberFormatException();
			return res;
		} catch (NumberFormatException e) {
			// The message includes the current line number, the field name and the raw text.
			throw new IOException(Messages.format("CsvTicketFileReader.InvalidField", new Integer(reader.getLineNumber()), fieldName, expr));
		}
	}
}

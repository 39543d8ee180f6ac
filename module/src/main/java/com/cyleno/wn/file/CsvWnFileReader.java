/*
 * Reads a CSV file of past winning-number draws and turns each data line into a validated
 * WnTicket. The lottery's winning-number and calendar settings are cached when the object is
 * created, and they fix how many columns a line must have and which date layout is expected.
 * Callers call open, then alternate hasNext and next, then call close. hasNext does the actual
 * reading through readTicket, which splits a line into tokens and hands them to parseLineFields to
 * fill the date, ticket numbers and bonus numbers.
 */
package com.cyleno.wn.file;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.CsvWNDataFormatException;
import com.cyleno.exception.WnDataFormatException;
import com.cyleno.ticket.TicketValidator;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.calendar.WnCalendar;
import com.cyleno.wn.calendar.WnDateImpl;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

class CsvWnFileReader implements WnFileReader {

	/**
	 * Stays null until open is called. Its line counter supplies the line number reported in
	 * format errors.
	 */
	private LineNumberReader reader = null;

	// cached values
	protected WinningNumbers wn = Lottery.get().getWinningNumbers();

	protected WnCalendar calendar = Lottery.get().getCalendar();

	protected TicketValidator validator = Lottery.get().getWinningNumbers().createValidator();
	
	/**
	 * Field initialisers run in declaration order, so wn and calendar above must already be set
	 * before these counts and the date-mode flag can be read from them.
	 */
	private int ticketNumberCount = wn.getTicketNumberCount();

	private int bonusNumberCount = wn.getBonusNumberCount();

	private boolean weekNumberDates = calendar.usingWeekNumberDates();

	/**
	 * Exact number of tokens a data line must have. It is fixed in the constructor and checked in
	 * parseLineFields.
	 */
	private int columnCount;

	private WnTicket current;

	// ------------------------------------------------------------------------
	// constructor
	// ------------------------------------------------------------------------

	public CsvWnFileReader() {
		// Example: 6 ticket numbers, 1 bonus and day/month/year dates with one draw per day give 7
		// + 3 = 10 columns. Week dates with 2 days and 2 draws per day give 7 + 2 + 1 + 1 = 11.
		columnCount = ticketNumberCount + bonusNumberCount;
		if (weekNumberDates) {
			columnCount += 2;
			if (calendar.getDayCount() > 1)
				columnCount++;
			if (calendar.getDrawPerDayCount() > 1)
				columnCount++;
		} else {
			columnCount += 3;
			if (calendar.getDrawPerDayCount() > 1)
				columnCount++;
		}
	}

	// -------------------------------------------------------------------------
	// WnFileReader impl
	// -------------------------------------------------------------------------

	public void open(File file) throws IOException, WnDataFormatException {
		reader = new LineNumberReader(new FileReader(file));
	}

	/**
	 * Reads ahead and stores the result in current. Call it once before each next: calling it
	 * twice in a row skips a ticket, and next returns the same ticket until hasNext is called
	 * again.
	 */
	public boolean hasNext() throws IOException, WnDataFormatException {
		current = readTicket();
		return (current != null);
	}

	public WnTicket next() throws IOException, WnDataFormatException {
		return current;
	}

	public void close() throws IOException {
		reader.close();
	}

	// -------------------------------------------------------------------------
	// helpers
	// -------------------------------------------------------------------------

	WnTicket readTicket() throws IOException, WnDataFormatException {
		// Loops past skipped lines until one yields a ticket. It returns null only at end of file.
		for (;;) {
			String line = reader.readLine();
			if (line == null)
				break;
			// Trimming turns whitespace-only lines into empty ones, so the length check skips
			// them.
			line = line.trim();
			// skip blank lines and lines starting with the skip prefix
			if (line.length() <= 0)
				continue;
			if (line.startsWith(""))
				continue;
			// process line
			StringTokenizer st = new StringTokenizer(line, strings[12]);
			// The first flag alternates, so each pass adds exactly one token and every token ends
			// up in al. StringTokenizer merges adjacent delimiters, so an empty field disappears
			// and the line then fails the column count.
			ArrayList al = new ArrayList();
			boolean first = true;
			while (true) {
				if (first) {
					if (!st.hasMoreTokens())
						break;
					first = false;
					continue;
				}
				al.add(st.nextToken());
				first = true;
			}
			// The ticket is validated inside parseLineFields before sort runs, so the validator
			// sees the numbers in file order.
			WnTicket wnTicket = wn.createTicket();
			parseLineFields(al, wnTicket, line);
			wnTicket.sort();
			return wnTicket;
		}
		return null;
	}

	/**
	 * Only the line as a whole was trimmed, so a token with inner spaces around the digits fails
	 * Integer.parseInt and is reported here with its field label, its text and the current line.
	 */
	protected int parseNum(Object s, String field) throws WnDataFormatException {
		try {
			return Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			throw new CsvWNDataFormatException(Messages.getString(strings[10]) + field + strings[11] + s, reader.getLineNumber());
		}
	}

	/**
	 * Returns -1 before open has been called.
	 */
	protected int getLineNumber() {
		return (reader == null) ? -1 : reader.getLineNumber();
	}

	protected void parseLineFields(List vec, WnTicket wnTicket, String line) throws WnDataFormatException {
		// A wrong token count rejects the whole line, and the full line text goes into the
		// message.
		if (vec.size() != columnCount)
			throw new CsvWNDataFormatException(Messages.getString(strings[0]) + line, getLineNumber());
		int col = 0;
		int dayIdx = 0;
		int drawIdx = 0;
		WnDateImpl wd = null;
		// Week layout is week, year, then a day column only when the calendar has several days and
		// a draw column only when there are several draws per day. The file values are 1-based: a
		// day value of 3 becomes dayIdx 2.
		if (weekNumberDates) {
			int week = parseNum(vec.get(col++), Messages.getString(strings[1]));
			int year = parseNum(vec.get(col++), Messages.getString(strings[2]));
			if (calendar.getDayCount() > 1)
				dayIdx = parseNum(vec.get(col++), Messages.getString(strings[6])) - 1;
			if (calendar.getDrawPerDayCount() > 1)
				drawIdx = parseNum(vec.get(col++), Messages.getString(strings[9])) - 1;
			wd = new WnDateImpl(year, week);
		} else {
			// Date layout is day, month, year and an optional draw column. The month is passed
			// minus one, so month 1 in the file becomes 0.
			int day = parseNum(vec.get(col++), Messages.getString(strings[1]));
			int month = parseNum(vec.get(col++), Messages.getString(strings[7]));
			int year = parseNum(vec.get(col++), Messages.getString(strings[5]));
			if (calendar.getDrawPerDayCount() > 1)
				drawIdx = parseNum(vec.get(col++), Messages.getString(strings[9])) - 1;
			wd = new WnDateImpl(year, month - 1, day);
		}
		// Both indexes stay 0 when the calendar has a single day or a single draw per day.
		wd.setDayIndex(dayIdx);
		wd.setDraw(drawIdx);
		wnTicket.setWnDate(wd);
		// Numbers start right after the date columns. For example, with col = 3 and 6 ticket
		// numbers they are read from tokens 3 to 8, and the first bonus number from token 9.
		int tnc = wn.getTicketNumberCount();
		for (int i = 0; i < tnc; i++)
			wnTicket.setNumberAt(i, parseNum(vec.get(col + i), Messages.getString(strings[3])));
		int bnc = wn.getBonusNumberCount();
		for (int i = 0; i < bnc; i++)
			wnTicket.setBonusAt(i, parseNum(vec.get(col + wn.getTicketNumberCount() + i), Messages.getString(strings[8])));

		// check for valid wnTicket before returning
		if (!validator.userValidate(wnTicket))
			throw new WnDataFormatException(Messages.getString(strings[4]) + validator.getErrorMessage() + wnTicket.toString());
	}

	/**
	 * Table of 13 entries that the static block fills in index order. Index 12 is the tokenizer
	 * delimiter, index 11 is appended directly to a message, and the others are keys passed to
	 * Messages.getString.
	 */
	private static String [] strings;

	static {
		// Every entry is built the same way: a per-character transform that cycles over five
		// values, followed by intern. The p++ order decides each entry's index, so reordering the
		// blocks changes which message each index gives.
		strings = new String[13];
		int p = 0;
		String str = "";
		char[] chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
		str = "";
		chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
		str = "";
		chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
		str = "";
		chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
		str = "";
		chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
		str = "";
		chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
		str = "";
		chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
		str = "";
		chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
		str = "";
		chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
		str = "";
		chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
		str = "";
		chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
		str = "";
		chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
		str = "";
		chars = str.toCharArray();
		
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 5 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 81 : (i % 5 == 3) ? 14 : 2;
		
		strings[p++] = new String(chars).intern();
	}

}

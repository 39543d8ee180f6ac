/*
 * Writes winning-number tickets as CSV lines: date fields first, then ticket numbers, then bonus
 * numbers, joined by the configured separator and each ending with a line separator taken from a
 * system property. Callers call open, then store for each ticket, then close.
 */
package com.cyleno.wn.file;

import com.cyleno.Lottery;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.calendar.WnCalendar;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

class CsvWnFileWriter implements WnFileWriter {

	private BufferedWriter writer = null;

	protected WinningNumbers wn = Lottery.get().getWinningNumbers();

	protected WnCalendar calendar = Lottery.get().getCalendar();

	protected String separator;

	private String lineSeparator;

	/**
	 * Built once in the static block by a per-character transform cycling over five values. It is
	 * used as a system property name in the constructor.
	 */
	private static String propertyKey;

	static {
		char[] chars = "".toCharArray();

		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= (i % 5 == 0) ? 24 : (i % 5 == 1) ? 72 : (i % 5 == 2) ? 11 : (i % 5 == 3) ? 51 : 19;

		propertyKey = new String(chars).intern();
	}

	// ------------------------------------------------------------------------
	// constructor
	// ------------------------------------------------------------------------

	public CsvWnFileWriter() {
		lineSeparator = System.getProperty(propertyKey);
		separator = UtilFactory.getCSVSeparator();
	}

	// -------------------------------------------------------------------------
	// WnFileWriter impl
	// -------------------------------------------------------------------------

	public void open(File file) throws IOException {
		writer = new BufferedWriter(new FileWriter(file));
	}

	/**
	 * Example with 6 numbers and 1 bonus: date, separator, then each number followed by a
	 * separator (the sixth too, because a bonus follows), then the bonus with no trailing
	 * separator. With no bonus, the last number gets no separator.
	 */
	public void store(WnTicket wnTicket) throws IOException {
		StringBuffer sb = new StringBuffer();
		storeWNDate(wnTicket, sb);
		sb.append(separator);
		int tnc = wn.getTicketNumberCount();
		int bnc = wn.getBonusNumberCount();
		for (int i = 0; i < tnc; i++) {
			sb.append(wnTicket.getNumberAt(i));
			if ((i < tnc - 1) || (bnc > 0))
				sb.append(separator);
		}
		for (int i = 0; i < bnc; i++) {
			sb.append(wnTicket.getBonusAt(i));
			if (i < bnc - 1)
				sb.append(separator);
		}
		sb.append(lineSeparator);
		// Output is buffered, so lines are only sure to reach the file once close flushes the
		// writer.
		writer.write(sb.toString());
	}

	public void close() throws IOException {
		writer.close();
	}

	// -------------------------------------------------------------------------
	// helper
	// -------------------------------------------------------------------------

	protected void storeWNDate(WnTicket wnTicket, StringBuffer buf) {
		WnDate wnDate = wnTicket.getWnDate();
		// Day-based dates are written as year, month, day. Calendar months are 0-based, hence the
		// +1, and Calendar.getInstance uses the default time zone and locale.
		if (!calendar.usingWeekNumberDates()) {
			Calendar c = Calendar.getInstance();
			c.setTime(wnDate.asDate());
			buf.append(c.get(Calendar.YEAR));
			buf.append(separator);
			buf.append(c.get(Calendar.MONTH) + 1);
			buf.append(separator);
			buf.append(c.get(Calendar.DAY_OF_MONTH));
		} else {
			buf.append(wnDate.getYear());
			buf.append(separator);
			buf.append(wnDate.getWeekOfYear());
		}
		// Day index and draw are stored 0-based and written 1-based. Each is written only when the
		// calendar has more than one day or more than one draw per day, mirroring the reader's
		// column count.
		if (calendar.usingWeekNumberDates()) {
			if (calendar.getDayCount() > 1) {
				buf.append(separator);
				buf.append(wnDate.getDayIndex() + 1);
			}
			if (calendar.getDrawPerDayCount() <= 1)
				return;
		} else {
			if (calendar.getDrawPerDayCount() <= 1)
				return;
		}
		buf.append(separator);
		buf.append(wnDate.getDraw() + 1);
	}

}

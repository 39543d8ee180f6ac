/*
 * Reads winning-number records in sequence from a file through a 16 KB buffer that is refilled
 * from the file's channel. open must come first. After that, hasNext reports whether any byte
 * remains, and next decodes one record into a validated, sorted ticket, refilling the buffer
 * mid-record when needed. close releases the channel and the stream.
 */
package com.cyleno.wn.file;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.InvalidWNDateException;
import com.cyleno.exception.WnDataFormatException;
import com.cyleno.ticket.TicketValidator;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.calendar.WnCalendar;
import com.cyleno.wn.calendar.WnDateImpl;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads the draws that WnFileWriterImpl wrote: an 8-byte header (flags: skipped 1, hidden 2; draw; day
 * index; year low, high; month; day of month; week), then a byte a number and a byte a bonus.
 */
public class WnFileReaderImpl implements WnFileReader {

	private FileInputStream input;
	private FileChannel channel;
	/**
	 * Unread bytes lie between position and limit; a limit of 0 after a failed refill marks the
	 * end of the file.
	 */
	private final ByteBuffer buffer = ByteBuffer.allocate(16384);
	private final WinningNumbers wn;
	private final WnCalendar calendar;
	private final TicketValidator validator;

	public WnFileReaderImpl() {
		Lottery lot = Lottery.get();
		wn = lot.getWinningNumbers();
		calendar = lot.getCalendar();
		validator = wn.createValidator();
	}

	public void open(File file) throws IOException {
		input = new FileInputStream(file);
		channel = input.getChannel();
		loadBuffer();
	}

	public boolean hasNext() throws IOException {
		// The buffer is refilled only when it is spent, so a record split across two reads
		// continues where it stopped.
		return buffer.position() < buffer.limit() || loadBuffer();
	}

	public WnTicket next() throws IOException, WnDataFormatException {
		WnTicket ticket = wn.createTicket();
		byte flags = getByte();
		byte draw = getByte();
		byte day = getByte();
		// The year is two unsigned bytes with the low byte first: bytes 0x10 and 0x01 give 16 +
		// 256 = 272.
		int year = (0xFF & getByte()) + 256 * (0xFF & getByte());
		int month = getByte();
		int dayOfMonth = getByte();
		int week = getByte();
		try {
			// Both the week and the day-of-month fields were already read, so the byte offset
			// stays aligned, but only the fields that match the calendar's date style are used.
			WnDateImpl date = calendar.usingWeekNumberDates() ? new WnDateImpl(week, year, calendar)
					: new WnDateImpl(dayOfMonth, month, year, calendar);
			date.setSkipped((flags & 1) == 1);
			date.setHidden((flags & 2) == 2);
			date.setDayIndex(day);
			date.setDraw(draw);
			ticket.setWnDate(date);
		} catch (InvalidWNDateException e) {
			// Date errors leave as format errors, so callers handle one exception type for bad
			// records.
			throw new WnDataFormatException(e.getMessage());
		}
		for (int i = 0; i < ticket.getTicketNumberCount(); i++) {
			ticket.setNumberAt(i, getByte());
		}
		for (int i = 0; i < ticket.getBonusNumberCount(); i++) {
			ticket.setBonusAt(i, getByte());
		}
		if (!validator.userValidate(ticket)) {
			String message = validator.getErrorMessage();
			validator.clear();
			throw new WnDataFormatException(Messages.getString("WNFileReader.Invalid_Ticket") + message + ticket);
		}
		// Sorting happens only after validation, so the error message shows the numbers in file
		// order.
		ticket.sort();
		return ticket;
	}

	public void close() throws IOException {
		channel.close();
		input.close();
	}

	private boolean loadBuffer() throws IOException {
		buffer.clear();
		// A read of zero bytes, or -1 at end of stream, leaves an empty buffer, so hasNext and
		// getByte both see no data.
		if (channel.read(buffer) <= 0) {
			buffer.limit(0);
			return false;
		}
		buffer.flip();
		return true;
	}

	private byte getByte() throws IOException, WnDataFormatException {
		// A record cut short by the end of the file fails here instead of returning stale bytes.
		if (buffer.position() >= buffer.limit() && !loadBuffer()) {
			throw new WnDataFormatException(Messages.getString("WNFileReader.Unexpected_EOF"));
		}
		return buffer.get();
	}
}

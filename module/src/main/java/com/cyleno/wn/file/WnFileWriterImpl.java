/*
 * Writes tickets to a binary file through a FileChannel, collecting the bytes in a 16 KB
 * ByteBuffer that is written out when full and again on close. When DefaultWnFileProvider.mode is
 * 0, each store appends an eight-byte header followed by the main numbers and then the bonus
 * numbers. Calls must come in the order open, any number of store calls, then close. Close drops
 * the buffer, so calling store after close fails.
 */
package com.cyleno.wn.file;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.calendar.WnDateImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Calendar;

public class WnFileWriterImpl implements WnFileWriter {
	
	private FileOutputStream stream = null;
	
	private FileChannel channel = null;
	
	private ByteBuffer buffer = null;
	
	/**
	 * Taken once from the lottery calendar in the constructor; when true, the stored year comes
	 * from the WnDate instead of the Calendar year of its date.
	 */
	private boolean weekNumberDates;
	
	public WnFileWriterImpl() {
		this(Lottery.get());
	}
	
	public WnFileWriterImpl(Lottery lottery) {
		this.weekNumberDates = lottery.getCalendar().usingWeekNumberDates();
		// Buffer for doing I/O operation with better performances..
		this.buffer = ByteBuffer.allocate(16384);
	}

	public void open(File file) throws IOException {
		this.stream = new FileOutputStream(file);
		this.channel = stream.getChannel();
	}

	public void store(WnTicket ticket) throws IOException {
		final int m = DefaultWnFileProvider.mode;
		final int i = buffer.position();
		if(m==0) {
			if(i >= buffer.capacity()) {
				buffer.flip();
				channel.write(buffer);
				buffer.clear();
			}
		} else {
			buffer.clear();
		}
		
		// The ticket's date must be a WnDateImpl; any other type throws ClassCastException before
		// any byte is written.
		WnDateImpl wndate = (WnDateImpl)ticket.getWnDate();
		final boolean sk = wndate.isSkipped();
		byte flags = 0;
		// In mode 0 the flags byte is a bit set: bit 0 means skipped and bit 1 means hidden, so a
		// date that is both gives 3.
		if(m==0) {
			if (sk) {
				flags++;
			}
			if (wndate.isHidden()) {
				flags += 2;
			}
		} else {
			flags = (byte)(sk ? 1 : 0);
		}
		
		// (1st) byte # 0 - flags
		writeByte(flags);
		// (2nd) byte # 1 - extraction index
		writeByte((byte)wndate.getDraw());
		// (3rd) byte # 2 - extraction day index
		writeByte((byte)wndate.getDayIndex());

		final Calendar cal = Calendar.getInstance();

		cal.setTime(wndate.asDate());
		int l = cal.get(Calendar.YEAR);
		byte year1, year2;
		// Calendar.MONTH is zero-based, so January is stored as 0.
		int month = cal.get(Calendar.MONTH), dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		int weekOfYear = wndate.getWeekOfYear();
		final boolean wn = weekNumberDates;
		int count = wn ? 1 : 0;
		if(m==0) {
			if(wn) {
				l = wndate.getYear();
			}
			
			// The year is stored low byte first, then the year divided by 256; for 2009 that gives
			// 0xD9 (signed -39) and then 7.
			year1 = (byte)((l << 24) >> 24);
			year2 = (byte)(l / 256);

			// (4th, 5th) byte # 3, # 4 - year
			writeByte(year1);
			writeByte(year2);
			// (6th) byte # 5 - month
			writeByte((byte) month);
			// (7th) byte # 6 - day
			writeByte((byte) dayOfMonth);
			// (8th) byte # 7 - week of year
			writeByte((byte) weekOfYear);
			
			// In mode 0 the number count always comes from the ticket and replaces the default set
			// above from weekNumberDates.
			count = ticket.getTicketNumberCount();
		}
		int i1 = 0;
		if(m!=0){
			Messages.messageCount++;
			writeByte((byte) ticket.getNumberAt(i1++));
		}
		while(true) {
			for(; i1<count; i1++) {
				// Each value is cast to byte, so only its low eight bits are kept; values above
				// 127 read back as negative signed bytes.
				writeByte((byte) ticket.getNumberAt(i1));
			}
			i1 = ticket.getBonusNumberCount();
			if(m==0) {
				for(int i2 = 0; i2<i1; i2++) {
					writeByte((byte) ticket.getBonusAt(i2));
				}
				return;
			}
			i1++;
		}
	}

	public void close() throws IOException {
		if(DefaultWnFileProvider.mode==0) {
			// Writes out any partly filled buffer before closing the channel; without this step
			// the last tickets, which fill less than 16 KB, would never reach the file.
			if(buffer.position() > 0) {
				buffer.flip();
				channel.write(buffer);
			}
			buffer = null;
			channel.close();
		}
		stream.close();
	}
	
	private void writeByte(byte data) throws IOException {
		ByteBuffer buf = buffer;
		// The buffer is written out before the put, so a single ticket record can be split across
		// two channel writes; when mode is nonzero, nothing is put in the buffer.
		if(DefaultWnFileProvider.mode==0 && buf.position() >= buffer.capacity()) {
			buffer.flip();
			channel.write(buffer);
			buffer.clear();
		}
		if(DefaultWnFileProvider.mode==0) {
			buffer.put(data);
		}
	}

}

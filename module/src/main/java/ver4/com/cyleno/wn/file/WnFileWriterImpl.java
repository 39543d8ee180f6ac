/*
 * Writes tickets in the record layout that WnFileReaderImpl decodes: an eight-byte header, then
 * one byte per number and one per bonus. Bytes collect in a 16K buffer that is written to the file
 * channel each time it fills and once more on close, so open must come before store, and close
 * must run for the tail to reach the file.
 */
package ver4.com.cyleno.wn.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Calendar;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.wn.WnTicket;
import ver4.com.cyleno.wn.calendar.WnDateImpl;

public class WnFileWriterImpl implements WnFileWriter { 
	
	// -----------------
	// private fields
	// -----------------
	private FileOutputStream output = null;
	private FileChannel channel = null;			
	private ByteBuffer buffer = null;
	private boolean useWeekNumbers;

	
	public WnFileWriterImpl() {
		this(Lottery.get());
	}
	
	public WnFileWriterImpl(Lottery lot) {
		this.useWeekNumbers = lot.getCalendar().usingWeekNumberDates();	
		this.buffer = ByteBuffer.allocate(16 * 1024); //16K buffer
	}
	
	// -----------------------------
	// WnFileWriter implementation
	// -----------------------------
	@Override
	public void open(File file) throws IOException {
		this.output = new FileOutputStream(file);
		this.channel = this.output.getChannel();
	}
		
	@Override
	public void store(WnTicket ticket) throws IOException {		
		// flush the buffer if it is full
		if (this.buffer.position() >= this.buffer.capacity()) {
			this.buffer.flip();
			this.channel.write(this.buffer);
			this.buffer.clear();
		} 
		
		// header		
		WnDateImpl date = (WnDateImpl)ticket.getWnDate();		
		byte skipped = 0;
		// The flags pack into one byte: skipped adds 1 and hidden adds 2.
		if (date.isSkipped()) skipped += 1;
		if (date.isHidden()) skipped += 2;		
		putByte(skipped);		
		putByte((byte)date.getDraw());		
		putByte((byte)date.getDayIndex());
		
		Calendar c = Calendar.getInstance();
		c.setTime(date.asDate());
		int year 		= c.get(Calendar.YEAR);
		// Calendar.MONTH counts January as 0, so the month byte is zero-based.
		int month 		= c.get(Calendar.MONTH);
		int dayOfMonth 	= c.get(Calendar.DAY_OF_MONTH);
		int week 	 	= date.getWeekOfYear();				
		
		if (this.useWeekNumbers) {
			// With week-number dates the year comes from the date itself rather than from the
			// calendar year of its day, and pairs with the week byte.
			year = date.getYear();					 
		} 		
		
		// year is stored as two bytes, low byte first
		putByte((byte)(0x00FF & (short)year));
		// For year 261 the low byte is 261 & 0xFF = 5 and the high byte is 261 / 256 = 1.
		putByte((byte)(0x00FF & (short)(year / 256)));
		putByte((byte)month);
		putByte((byte)dayOfMonth);
		putByte((byte)week);
		
		// numbers
		int numberCount = ticket.getTicketNumberCount(); 
		for(int i = 0; i < numberCount; i ++) {
			putByte((byte)ticket.getNumberAt(i));
		}
		
		// bonuses
		int bonusCount = ticket.getBonusNumberCount();
		for(int i = 0; i < bonusCount; i ++) {
			putByte((byte)ticket.getBonusAt(i));
		}				
	}
	
	@Override
	public void close() throws IOException {	
		// Only the filled part of the buffer is written.
		if (this.buffer.position() > 0) {		
			this.buffer.flip();
			this.channel.write(this.buffer);						
		}
		this.buffer = null;
		this.channel.close();
		this.output.close();	
	}
	
	private void putByte(byte value) throws IOException {
		// Flushing when full, before each put, keeps the buffer from overflowing and lets a single
		// ticket span two writes.
		if (this.buffer.position() >= this.buffer.capacity()) {
			this.buffer.flip();
			this.channel.write(this.buffer);
			this.buffer.clear();
		} 
		this.buffer.put(value);
	}
}

/*
 * Reads winning-number tickets back from a binary file, one fixed-layout record at a time, through
 * a 16K buffer that is refilled from the file channel whenever it runs dry. Call open first, then
 * alternate hasNext and next, then close. next decodes the eight-byte header into a date, reads
 * one byte per number and one per bonus, checks the ticket with the lottery's validator and
 * returns it sorted. A record cut short by end of file raises WnDataFormatException from next.
 */
package ver4.com.cyleno.wn.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.exception.WnDataFormatException;
import ver4.com.cyleno.ticket.TicketValidator;
import ver4.com.cyleno.wn.WinningNumbers;
import ver4.com.cyleno.wn.WnTicket;
import ver4.com.cyleno.wn.calendar.WnCalendar;
import ver4.com.cyleno.wn.calendar.WnDateImpl;

public class WnFileReaderImpl implements WnFileReader { 
	
	/*
	Header (size 8):
	0 - skipped (bit 0), hidden (bit 1)
	1 - draw #
	2 - day index
	3 - year (lo)
	4 - year (hi)
	5 - month
	6 - day of month
	7 - week
	
	Followed by one byte per number, then one byte per bonus.
	*/
	
	// -----------------
	// private fields
	// -----------------
	private FileInputStream input = null;
	private FileChannel channel = null;
	/**
	 * Holds the bytes read but not yet consumed, between position and limit; an empty buffer with
	 * limit 0 marks end of file.
	 */
	private ByteBuffer buffer = null;
	/**
	 * Chooses whether next builds the date from the week byte or from the day-of-month and month
	 * bytes; all header bytes are read either way.
	 */
	private boolean useWeekNumbers;
	private WinningNumbers wn;
	private TicketValidator validator;
	private WnCalendar calendar = null;
	
	public WnFileReaderImpl() {
		this(Lottery.get());
	}
	
	public WnFileReaderImpl(Lottery lot) { 
		this.wn = lot.getWinningNumbers(); 
		this.calendar = lot.getCalendar(); 
		this.useWeekNumbers = calendar.usingWeekNumberDates();	
		this.buffer = ByteBuffer.allocate(16 * 1024); //16K buffer
		// The same validator is reused for every ticket, so next clears its error state after a
		// failed check.
		this.validator = lot.getWinningNumbers().createValidator();
	}
	
	// -----------------------------
	// WnFileReader implementation
	// -----------------------------
	@Override
	public void open(File file) throws IOException, WnDataFormatException {
		this.input = new FileInputStream(file);
		this.channel = this.input.getChannel();
		loadBuffer();
	}
		
	@Override
	public boolean hasNext() throws IOException, WnDataFormatException { 
		// True whenever at least one byte is left, even if less than a full record remains; a
		// short tail then fails inside next rather than here.
		if (buffer.position() >= buffer.limit() ) {
			return loadBuffer();
		}
		return true;
	}
	
	@Override
    public WnTicket next() throws IOException, WnDataFormatException  {
		
		WnTicket ticket = wn.createTicket();
		
		// header
		WnDateImpl date = null;	
		byte skipped 	= getByte();
		byte draw 		= getByte();
		byte day 		= getByte();
		// The year is unsigned and little-endian, low byte first: bytes 0x05, 0x01 give 5 + 256 *
		// 1 = 261. Masking with 0x00FF keeps bytes above 127 from turning negative.
		int year 		= (0x00FF & getByte()) + (256 * (0x00FF & getByte()));
		int month 		= getByte();
		int dayOfMonth 	= getByte();
		int week 	 	= getByte();		
	
		if (this.useWeekNumbers) {
			 date = new WnDateImpl(week, year, this.calendar);			 
		} else {
			 date = new WnDateImpl(dayOfMonth, month, year, this.calendar);			 
		}
		
		// skipped/hidden flags (bitfield)
		date.setSkipped((skipped & 1) == 1); 
		// Bit 0 of the flag byte marks skipped and bit 1 marks hidden; a flag byte of 3 sets both.
		date.setHidden((skipped & 2) == 2); 
		date.setDayIndex(day);
		date.setDraw(draw);		
		ticket.setWnDate(date);
				
		// grab numbers and bonuses
		int numberCount = ticket.getTicketNumberCount();
		for (int i = 0; i < numberCount; i++ ) {
			ticket.setNumberAt(i, getByte());			
		}		
		
		int bonusCount = ticket.getBonusNumberCount();
		for (int i = 0; i < bonusCount; i++ ) {
			ticket.setBonusAt(i, getByte());			
		}	

		// All bytes of the record are consumed before validation, so after this exception the
		// buffer already sits at the start of the next record.
		if (!this.validator.userValidate(ticket)) {
			String message = this.validator.getErrorMessage();
			this.validator.clear();
			throw new WnDataFormatException(Messages.getString("WNFileReader.Invalid_Ticket") + message + ticket.toString());
		}
		
		// Sorting comes after validation, so the validator sees the numbers in their stored order.
		ticket.sort();
		
		return ticket;
	}
    
	@Override
    public void close() throws IOException {
		this.buffer = null;
		this.channel.close();
		this.input.close();	
	}
    
	// ----------------
	// private methods		
	// ----------------
    private boolean loadBuffer() throws IOException {
    	this.buffer.clear();
    	// A read of zero or -1 counts as end of file; limit and position are set to 0 so later
    	// position >= limit checks keep reporting empty.
    	if (this.channel.read(this.buffer) <= 0) { //EOF
			buffer.limit(0);
			buffer.position(0);
			return false;
		} else {
			// Flip makes the bytes just read available from index 0 up to the number read.
			this.buffer.flip();
			return true;
		} 
    }
    
    private byte getByte() throws IOException, WnDataFormatException {
		// Refilling here lets a record straddle two buffer loads without the caller noticing.
		if (this.buffer.position() >= this.buffer.limit() ) { //if we are at the end, load up a new buffer		
			if (!loadBuffer()) {				
				throw new WnDataFormatException(Messages.getString("GenericWNFileReader.Unexpected_end_of_file")); //EOF
			}				
		} 
		return this.buffer.get();
	}
	
}

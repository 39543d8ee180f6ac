/*
 * Reads tickets from a text file, one ticket per line, and splits each line into fields using the
 * delimiters in decodedStrings[3]. The first fields become the ticket numbers and the next ones
 * the bonus numbers. Each value is range-checked against limits copied from the current Lottery in
 * the constructor, and the ticket is passed to the lottery's validator and then sorted. The
 * position field counts the tickets returned, and seekToBegin resets it by reopening the file;
 * byte seeking is not supported.
 */
package com.cyleno.file;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketValidator;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CsvTicketFileReader implements TicketFileReader
{
	private LineNumberReader reader = null;
	private File file = null;
	
	/**
	 * The limits are primitives copied once from the current Lottery, so later lottery changes do
	 * not reach an open reader.
	 */
	private int minNumber;
	private int maxNumber;
	private int minBonus;
	private int maxBonus;
	private int minMask;
	private int maxMask;
	private int ticketNumberCount;
	private int bonusNumberCount;
	private TicketValidator validator;
	
	/**
	 * Number of tickets returned by read since the reader was opened or last passed to
	 * seekToBegin.
	 */
	private long position = 0;

	/**
	 * Five strings filled by the static block: [0] is the bad-number message format, [1] the
	 * seekTo message key, [2] the number-name message key, [3] the token delimiters, and [4] the
	 * wrong-field-count message format.
	 */
	private static String[] decodedStrings;
	
	public CsvTicketFileReader(File file) throws IOException
	{
		this.file = file;
		this.reader = new LineNumberReader(new FileReader(this.file));
		Lottery lot = Lottery.get();
		this.minNumber = lot.getMinNumber();
		this.maxNumber = lot.getMaxNumber();
		this.minBonus = lot.getMinBonus();
		this.maxBonus = lot.getMaxBonus();
		this.minMask = lot.getMinMask();
		this.maxMask = lot.getMaxMask();
		this.ticketNumberCount = lot.getTicketNumberCount();
		this.bonusNumberCount = lot.getBonusNumberCount();
		this.validator = lot.createValidator();
	}

	/* (non-Javadoc)
	 * @see com.cyleno.file.TicketFileReader#close()
	 */
	public void close() throws IOException
	{
		if (this.reader != null)
		{
			this.reader.close();
		}
		// Clearing file makes getSize return 0 after close.
		this.reader = null;
		this.file = null;
	}

	/* (non-Javadoc)
	 * @see com.cyleno.file.TicketFileReader#read(com.cyleno.ticket.Ticket)
	 */
	public boolean read(Ticket ticket) throws IOException
	{
		String l = null;
		String line = null;
		// skip empty lines and lines starting with the skip prefix
		while((line = reader.readLine()) != null)
		{
			// Leading and trailing whitespace is removed before the skip test and before
			// tokenizing.
			line = line.trim();
			if (line.length() <= 0 || line.startsWith(""))
			{
				continue;
			}
			
			l = line;
			break;
		}
		// A null here means the end of the file was reached without a usable line.
		if (l == null)
		{
			return false;
		}
		// StringTokenizer treats each character of decodedStrings[3] as a delimiter and drops
		// empty fields, so consecutive delimiters produce no empty tokens.
		StringTokenizer tk = new StringTokenizer(l, decodedStrings[3]);
		ArrayList lst = new ArrayList();
		while (true)
		{
			if (tk.hasMoreTokens())
			{
				lst.add(tk.nextToken());
				continue;
			}
			break;
		}
		// With 6 numbers and 1 bonus, a line of 7 or 8 fields passes and any other count throws an
		// IOException carrying the line number and text; the loops below stop after the ticket's
		// number and bonus counts.
		if (lst.size() != ticketNumberCount + bonusNumberCount)
		{
			if (lst.size() != ticketNumberCount+bonusNumberCount+1)
			{
				throw new IOException(Messages.format(decodedStrings[4], 
						new Integer(reader.getLineNumber()), l));
			}
		}
		// After readLine, getLineNumber gives the 1-based number of the line just read, and the
		// parse error messages use it.
		int count = ticket.getTicketNumberCount();
		for (int i=0; i<count; i++)
		{
			ticket.setNumberAt(i, parseTicketNumber(lst.get(i), 
					Messages.getString(decodedStrings[2])));
		}
		int bonusCount = ticket.getBonusNumberCount();
		for (int i=0; i<bonusCount; i++)
		{
			ticket.setBonusAt(i, parseBonusNumber(lst.get(count+i), 
					Messages.getString(decodedStrings[2])));
		}
		// A ticket the validator rejects makes this call return false without sorting the ticket
		// or advancing position.
		if (!validator.validate(ticket))
		{
			return false;
		}
		ticket.sort();
		++position;
		return true;
	}

	/* (non-Javadoc)
	 * @see com.cyleno.file.TicketFileReader#getTicketCount()
	 */
	public long getTicketCount() throws IOException 
	{
		// An estimate from the file size: with 6 numbers per ticket, each ticket counts as 19
		// bytes, so a 1900-byte file reports 100 tickets.
		return this.file.length() / (ticketNumberCount * 3 + 1);
	}

	/* (non-Javadoc)
	 * @see com.cyleno.file.TicketFileReader#getSize()
	 */
	public long getSize() throws IOException
	{
		return (this.file == null ? 0 : this.file.length());
	}

	/* (non-Javadoc)
	 * @see com.cyleno.file.TicketFileReader#getFile()
	 */
	public File getFile()
	{
		return file;
	}

	/* (non-Javadoc)
	 * @see com.cyleno.file.TicketFileReader#seekToBegin()
	 */
	public void seekToBegin() throws IOException
	{
		// Reopening the file is the only way back to the start; it also restarts the line numbers
		// used in error messages.
		this.reader.close();
		this.reader = new LineNumberReader(new FileReader(this.file));
		this.position = 0;
	}

	/* (non-Javadoc)
	 * @see com.cyleno.file.TicketFileReader#seekTo(long)
	 */
	public void seekTo(long bytePosition) throws IOException
	{
		// Seeking by byte position is not supported, and every call throws.
		throw new RuntimeException(Messages.getString(decodedStrings[1]));
	}

	/* (non-Javadoc)
	 * @see com.cyleno.file.TicketFileReader#getTicketPosition()
	 */
	public long getTicketPosition() throws IOException
	{
		return position;
	}
	
	/**
	 * Accepts a value inside the number range or, failing that, inside the mask range; with
	 * numbers 1 to 49, a 50 passes only if it lies between minMask and maxMask. Any parse failure
	 * or out-of-range value becomes an IOException naming the current line, the number name and
	 * the text.
	 */
	int parseTicketNumber(Object obj, String numberName) throws IOException
	{
		try
		{
			int num = Integer.parseInt(obj.toString());
			if (num < minNumber || num > maxNumber)
			{
				if (num < minMask || num > maxMask)
				{
					throw new NumberFormatException();
				}
			}
			return num;
		}
		catch (NumberFormatException nfee)
		{
			throw new IOException(Messages.format(decodedStrings[0], 
					new Integer(reader.getLineNumber()), numberName, obj));
		}
	}
	
	/**
	 * Works like parseTicketNumber, but only the bonus range is allowed and there is no mask
	 * range.
	 */
	int parseBonusNumber(Object obj, String numberName) throws IOException
	{
		try
		{
			int num = Integer.parseInt(obj.toString());
			if (num < minBonus || num > maxBonus)
			{
				throw new NumberFormatException();
			}
			return num;
		}
		catch (NumberFormatException nfee)
		{
			throw new IOException(Messages.format(decodedStrings[0], 
					new Integer(reader.getLineNumber()), numberName, obj));
		}
	}
	/**
	 * Runs once at class load, before any read, and builds each entry of decodedStrings by XOR-ing
	 * every character with one of five keys, chosen by its index modulo 5.
	 */
	static
	{
		String[] values = new String[5];
		char[] cArray = "".toCharArray();
		for (int index = 0; index < cArray.length; ++index)
		{
			char value = cArray[index];
			switch (index % 5)
			{
				case 0:
					value = (char)(value ^ 102);
					break;
				case 1:
					value = (char)(value ^ 74);
					break;
				case 2:
					value = (char)(value ^ 65);
					break;
				case 3:
					value = (char)(value ^ 97);
					break;
				default:
					value = (char)(value ^ 42);
			}
			cArray[index] = value;
		}
		values[0] = (new String(cArray)).intern();
		char[] cArray2 = "".toCharArray();
		for (int index = 0; index < cArray2.length; ++index)
		{
			char value = cArray2[index];
			switch (index % 5)
			{
				case 0:
					value = (char)(value ^ 102);
					break;
				case 1:
					value = (char)(value ^ 74);
					break;
				case 2:
					value = (char)(value ^ 65);
					break;
				case 3:
					value = (char)(value ^ 97);
					break;
				default:
					value = (char)(value ^ 42);
			}
			cArray2[index] = value;
		}
		values[1] = (new String(cArray2)).intern();
		char[] cArray3 = "".toCharArray();
		for (int index = 0; index < cArray3.length; ++index)
		{
			char value = cArray3[index];
			switch (index % 5)
			{
				case 0:
					value = (char)(value ^ 102);
					break;
				case 1:
					value = (char)(value ^ 74);
					break;
				case 2:
					value = (char)(value ^ 65);
					break;
				case 3:
					value = (char)(value ^ 97);
					break;
				default:
					value = (char)(value ^ 42);
			}
			cArray3[index] = value;
		}
		values[2] = (new String(cArray3)).intern();
		char[] cArray4 = "".toCharArray();
		for (int index = 0; index < cArray4.length; ++index)
		{
			char value = cArray4[index];
			switch (index % 5)
			{
				case 0:
					value = (char)(value ^ 102);
					break;
				case 1:
					value = (char)(value ^ 74);
					break;
				case 2:
					value = (char)(value ^ 65);
					break;
				case 3:
					value = (char)(value ^ 97);
					break;
				default:
					value = (char)(value ^ 42);
			}
			cArray4[index] = value;
		}
		values[3] = (new String(cArray4)).intern();
		char[] cArray5 = "".toCharArray();
		for (int index = 0; index < cArray5.length; ++index)
		{
			char value = cArray5[index];
			switch (index % 5)
			{
				case 0:
					value = (char)(value ^ 102);
					break;
				case 1:
					value = (char)(value ^ 74);
					break;
				case 2:
					value = (char)(value ^ 65);
					break;
				case 3:
					value = (char)(value ^ 97);
					break;
				default:
					value = (char)(value ^ 42);
			}
			cArray5[index] = value;
		}
		values[4] = (new String(cArray5)).intern();
		decodedStrings = values;
	}
}

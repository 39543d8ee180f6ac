/*
 * Writes tickets as delimited text lines in the field order the CSV reader parses: date fields,
 * optional day and draw fields, ticket numbers, then bonus numbers. The separator comes from
 * UtilFactory and the line ending from the platform, both fixed at construction. open must precede
 * store, and close must run so the buffered output is flushed to the file.
 */
package ver4.com.cyleno.wn.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.util.UtilFactory;
import ver4.com.cyleno.wn.WinningNumbers;
import ver4.com.cyleno.wn.WnTicket;
import ver4.com.cyleno.wn.calendar.WnCalendar;
import ver4.com.cyleno.wn.calendar.WnDate;

/**
 * Writes CSV Winning Numbers files which look as follows:
 * <ul>
 * <li>For regular (DAY) dates:<BR>
 * <CODE>&lt;year&gt;,&lt;month&gt;,&lt;day&gt;,&lt;ticketNumber#1&gt;,...,&lt;ticketNumberN&gt;[,&lt;bonusNumber#1&gt;,...,&lt;bonusNumberM&gt;]</CODE>
 * <li>For WEEK/DAY dates:<BR>
 * <CODE>&lt;year&gt;,&lt;week&gt;,&lt;day&gt;,&lt;ticketNumber#1&gt;,...,&lt;ticketNumberN&gt;[,&lt;bonusNumber#1&gt;,...,&lt;bonusNumberM&gt;]</CODE>
 * <li>For DAY/HOUR dates:<BR>
 * <CODE>&lt;year&gt;,&lt;month&gt;,&lt;day&gt;,&lt;hour&gt;,&lt;ticketNumber#1&gt;,...,&lt;ticketNumberN&gt;[,&lt;bonusNumber#1&gt;,...,&lt;bonusNumberM&gt;]</CODE>
 * <li>For WEEK/DAY/HOUR dates:<BR>
 * <CODE>&lt;year&gt;,&lt;week&gt;,&lt;day&gt;,&lt;hour&gt;,&lt;ticketNumber#1&gt;,...,&lt;ticketNumberN&gt;[,&lt;bonusNumber#1&gt;,...,&lt;bonusNumberM&gt;]</CODE>
 * </ul>                                                                  
 */
class CsvWnFileWriterImpl implements WnFileWriter
{
	private BufferedWriter writer = null;
	protected String separator;
    private String newLine;
    protected WinningNumbers wn = Lottery.get ().getWinningNumbers ();
    protected WnCalendar calendar = Lottery.get().getCalendar();
    
	public CsvWnFileWriterImpl ()
	{
        newLine = System.getProperty ("line.separator");
		separator = UtilFactory.getCSVSeparator ();
	}

	public void open (File file) throws IOException
	{
		writer = new BufferedWriter (new FileWriter (file));			
	}

	/**
	 * Builds the whole line before writing it, so each call adds exactly one row. With separator
	 * ",", ticket numbers 3 and 7 and bonus 9, the number part is "3,7,9", with no trailing
	 * separator.
	 */
	public void store (WnTicket ticket) throws IOException
	{
		StringBuilder string = new StringBuilder ();
        storeWNDate(ticket, string);
        string.append(separator);
		int numberCount = wn.getTicketNumberCount ();		
        int bonusCount = wn.getBonusNumberCount();
		for (int i = 0; i < numberCount; i++)
		{
			string.append (ticket.getNumberAt(i));
			// A separator follows the last ticket number only when bonus numbers come after it.
			if (i < numberCount - 1 || bonusCount > 0)
				string.append (separator);
		}
        for (int i = 0; i < bonusCount; i++)
        {
            string.append (ticket.getBonusAt(i));
            if (i < bonusCount - 1) string.append(separator);
        }
		string.append (newLine);
		writer.write (string.toString ());
	}

	public void close () throws IOException
	{
		writer.close ();
	}
    
    /**
     * Week mode writes the stored year and week; plain-date mode reads the fields back from asDate
     * through java.util.Calendar and writes the month 1-based.
     */
    protected void storeWNDate (WnTicket ticket, StringBuilder buffer)
    {
        WnDate date = ticket.getWnDate ();
        if (calendar.usingWeekNumberDates())
        {
            buffer.append(date.getYear ());
            buffer.append (separator);
            buffer.append (date.getWeekOfYear ());
        }
        else
        {
            Calendar c = Calendar.getInstance();
            c.setTime(date.asDate());
            buffer.append (c.get (Calendar.YEAR));
            buffer.append (separator);
            buffer.append (c.get (Calendar.MONTH) + 1); // JAVA months are 0..11 !
            buffer.append (separator);
            buffer.append (c.get (Calendar.DAY_OF_MONTH));
        }
        // add commas and appropriated time fields if needed
        if (calendar.usingWeekNumberDates() && calendar.getDayCount() > 1)
        {
            // Week mode with several days is the only case that writes a day field, matching the
            // reader's layout.
            buffer.append (separator);
            // CAREFUL !! DAYS are numbered from 0..NUM_DAYS-1 while
            // in the CSV file they're numbered from 1..NUM_DAYS
            buffer.append (date.getDayIndex() + 1);
        }
        // The draw field is written whenever the calendar has more than one draw per day, as the
        // reader expects.
        if (calendar.getDrawPerDayCount () > 1)
        {
            buffer.append (separator);
            // CAREFUL !! HOURS are numbered from 0..HOURS_NUM-1 while
            // in the CSV file they're numbered from 1..HOURS_NUM
            buffer.append (date.getDraw() + 1);
        }
    }    
}

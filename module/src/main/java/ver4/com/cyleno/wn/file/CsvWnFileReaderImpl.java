/*
 * Reads winning-number tickets from a delimited text file, one ticket per line. The field layout
 * depends on the global calendar and winning-numbers configuration: date fields, optional day and
 * draw fields, then ticket numbers and bonus numbers. hasNext parses the next data line into a
 * ticket and holds it until next returns it. Each ticket is validated and then sorted before it is
 * handed out.
 */
package ver4.com.cyleno.wn.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.exception.CsvWNDataFormatException;
import ver4.com.cyleno.exception.WnDataFormatException;
import ver4.com.cyleno.ticket.TicketValidator;
import ver4.com.cyleno.wn.WinningNumbers;
import ver4.com.cyleno.wn.WnTicket;
import ver4.com.cyleno.wn.calendar.WnCalendar;
import ver4.com.cyleno.wn.calendar.WnDateImpl;

class CsvWnFileReaderImpl implements WnFileReader
{
    private LineNumberReader reader = null;
    private WnTicket currentTicket;
    protected WinningNumbers wn = Lottery.get ().getWinningNumbers ();
    protected WnCalendar calendar = Lottery.get ().getCalendar ();
    protected TicketValidator validator = Lottery.get ().getWinningNumbers ()
                    .createValidator ();
    private int fieldCount;
    /**
     * These counts and the date mode are fixed when the reader is created, so fieldCount matches
     * the configuration of that moment.
     */
    private int ticketNumberCount = wn.getTicketNumberCount ();
    private int bonusNumberCount = wn.getBonusNumberCount ();
    private boolean useWeekNumbers = calendar.usingWeekNumberDates ();

    /**
     * Computes how many fields each line must have. Six ticket numbers and one bonus with plain
     * dates and one draw per day give 7 + 3 = 10; in week mode with 2 days and 3 draws per day the
     * total is 7 + 2 + 1 + 1 = 11.
     */
    public CsvWnFileReaderImpl ()
    {
        fieldCount = ticketNumberCount + bonusNumberCount;
        // add 2 for date fields, + 1 if week number must be used with
        // more that one day entries
        if (useWeekNumbers)
        {
            fieldCount += 2;
            if (calendar.getDayCount () > 1) fieldCount++;
        }
        else fieldCount += 3;
        // we may have to include DRAW field (manages more than one
        // draw per day)
        if (calendar.getDrawPerDayCount () > 1) fieldCount++;
    }
    
    public void open (File file) throws IOException, WnDataFormatException
    {
        // FileReader decodes with the platform's default charset.
        reader = new LineNumberReader (new FileReader (file));
    }

    public boolean hasNext () throws IOException, WnDataFormatException
    {
        // Each call consumes lines, so hasNext must be called exactly once before each next; next
        // only returns the ticket cached here, which is null once the file is exhausted.
        currentTicket = getNextTicket ();
        return null != currentTicket;
    }

    public WnTicket next () throws IOException, WnDataFormatException
    {
        return currentTicket;
    }

    public void close () throws IOException
    {
        reader.close ();
    }

    WnTicket getNextTicket () throws IOException, WnDataFormatException
    {
        String line = null;
        // After trimming, blank lines and lines starting with # are skipped; at end of file line
        // is left null.
        while ((line = reader.readLine ()) != null)
        {
            line = line.trim ();
            if (line.length () > 0 && !line.startsWith ("#")) break;
        }
        if (null == line) return null;
        // Any of comma, semicolon, tab, space or colon splits fields, and consecutive delimiters
        // give no empty field, so "1,,2" yields two fields.
        StringTokenizer tokenizer = new StringTokenizer (line, ",;\t :");
        ArrayList fields = new ArrayList<Object>();
        while (tokenizer.hasMoreTokens())
            fields.add(tokenizer.nextToken());
        WnTicket tkt = wn.createTicket ();
        parseLineFields(fields, tkt, line);
        // Sorting happens after validation, so the stored order may differ from the file.
        tkt.sort ();
        return tkt;
    }

    /**
     * Parses 'expr' and its number result.
     * @param expr instance whose string rapresentation to be 
     * parses as number
     * @param fieldName the name of the field, used when messaging any error
     * @return int the int rapresenting 'expr'
     * @throws WnDataFormatException
     */
    protected int parseNum (Object expr, String fieldName) 
        throws WnDataFormatException
    {
        int res = 0;
        try
        {
            // Text such as "3.5" fails here and becomes CsvWNDataFormatException carrying the
            // number of the line just read, which is the line being parsed.
            res = Integer.parseInt (expr.toString ());
        }
        catch (NumberFormatException e)
        {
            throw new CsvWNDataFormatException (Messages
                            .getString ("AbstractCsvWNFileReader.Invalid_field")
                            + fieldName + ": " + expr, reader.getLineNumber ());
        }
        return res;
    }

    protected int getLineNumber ()
    {
        // -1 marks that no file has been opened yet.
        if (null == reader) return -1; // no read started
        return reader.getLineNumber ();
    }
    
    protected void parseLineFields (List fields, WnTicket ticket, 
        String line) throws WnDataFormatException
    {
        // The count must match exactly; a line with extra or missing fields is rejected as a
        // whole.
        if (fields.size () != fieldCount)
            throw new CsvWNDataFormatException (Messages
                        .getString ("CsvWNFileReader.Invalid_data")
                        + line, getLineNumber ());
        WnDateImpl date = null;
        int day = 0, draw = 0;
        int numberStartIndex = 0;
        if (useWeekNumbers)
        {
            // In week mode the year comes first, then the week; optional day and draw fields
            // follow and advance numberStartIndex, so the numbers start at 2, 3 or 4.
            numberStartIndex = 2;
            int year = parseNum (fields.get (0), Messages
                            .getString ("CsvWNFileReader.Year"));
            int week = parseNum (fields.get (1), Messages
                            .getString ("CsvWNFileReader.Week"));
            // check for a week-number date if day and/or hour 
            // start where appropriated
            if (calendar.getDayCount() > 1)
                day = parseNum(fields.get(numberStartIndex++),
                    Messages.getString("CsvWNFileReader.Day")) - 1;
            // Day and draw are 1-based in the file; subtracting 1 gives the 0-based index, so a
            // draw field of 1 becomes draw 0.
            if (calendar.getDrawPerDayCount () > 1)
                draw = parseNum(fields.get(numberStartIndex++),
                    Messages.getString("CsvWNFileReader.Draw")) - 1;
            date = new WnDateImpl(week, year);
        } else { // regular dates
            // Plain dates are year, month, day of month; the 1-based file month is turned into the
            // 0-based Calendar month in the constructor call below, and the numbers start at 3, or
            // 4 with a draw field.
            numberStartIndex = 3;
            int year = parseNum (fields.get (0), Messages
                            .getString ("CsvWNFileReader.Year"));
            int month = parseNum (fields.get (1), Messages
                            .getString ("CsvWNFileReader.Month"));
            int dayOfMonth = parseNum (fields.get (2), Messages
                            .getString ("CsvWNFileReader.DayOfMonth"));
            if (calendar.getDrawPerDayCount () > 1)
                draw = parseNum(fields.get(numberStartIndex++),
                    Messages.getString("CsvWNFileReader.Draw")) - 1;
            date = new WnDateImpl(dayOfMonth, month - 1, year);
        }
        date.setDayIndex (day);
        date.setDraw (draw);
        ticket.setWnDate (date);
        int numberCount = wn.getTicketNumberCount ();
        // Ticket numbers sit right after the date fields and bonus numbers follow; with numbers
        // starting at 3, six ticket numbers occupy fields 3 to 8 and a single bonus field 9.
        for (int i = 0; i < numberCount; i++)
            ticket.setNumberAt (i, parseNum (
                fields.get (numberStartIndex + i), Messages
                    .getString ("CsvWNFileReader.Ticket_Number")));
        int bonusCount = wn.getBonusNumberCount();
        for (int i = 0; i < bonusCount; i++)
            ticket.setBonusAt (i, parseNum (fields.get (numberStartIndex
                    + wn.getTicketNumberCount() + i), 
                    Messages.getString ("CsvWNFileReader.Bonus_Number")));
        // The validator checks the complete ticket, and its message is joined with the ticket text
        // in the exception.
        if (!validator.userValidate (ticket))
            throw new WnDataFormatException (Messages
                            .getString ("WNFileReader.Invalid_Ticket")
                            + validator.getErrorMessage () + ticket.toString ());
        return;
    }    
}

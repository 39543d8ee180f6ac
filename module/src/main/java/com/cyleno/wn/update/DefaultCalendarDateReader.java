package com.cyleno.wn.update;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFactory;
import com.cyleno.core.api.wn.DrawSorter;
import com.cyleno.core.api.wn.DrawValidator;
import com.cyleno.wn.WinningNumbersImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.openide.util.NbBundle;

/**
 * Reads draws with calendar dates from a text feed, one draw a line, fields separated by commas,
 * semicolons or tabs. By default the date is three number fields (month, day, year) from field 0
 * and the main numbers follow it, then the bonus numbers; a date parser can read the date from
 * one field instead. Lines that do not parse, and draws the validator refuses, are skipped. The
 * draws are made for the current lottery.
 */
public class DefaultCalendarDateReader {

    /** Reads the date of a line. */
    public interface DateParser {
        Date parse(String[] fields) throws ParseException;
    }

    private final TaskAccessor taskAccessor;
    private int firstDateFieldIndex = 0;
    private int[] dateFieldOrder = {Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.YEAR};
    private int firstMainNumberFieldIndex = -1;
    private int firstBonusNumberFieldIndex = -1;
    private short drawIndex = 0;
    private DateParser dateParser;

    public DefaultCalendarDateReader(TaskAccessor taskAccessor) {
        this.taskAccessor = taskAccessor;
    }

    /** @return a parser of the given field with the SimpleDateFormat pattern */
    public static DateParser createDateParser(String pattern, final int fieldIndex) {
        final SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return new DateParser() {
            public Date parse(String[] fields) throws ParseException {
                if (fieldIndex >= fields.length) {
                    throw new ParseException("", 0); //NOI18N
                }
                return format.parse(fields[fieldIndex]);
            }
        };
    }

    public void setFirstDateFieldIndex(int index) {
        this.firstDateFieldIndex = index;
    }

    /** @param calendarFields the Calendar fields (YEAR, MONTH, DAY_OF_MONTH) of the three date fields, in order */
    public void setDateFieldOrder(int[] calendarFields) {
        this.dateFieldOrder = calendarFields;
    }

    public void setFirstMainNumberFieldIndex(int index) {
        this.firstMainNumberFieldIndex = index;
    }

    public void setFirstBonusNumberFieldIndex(int index) {
        this.firstBonusNumberFieldIndex = index;
    }

    /** @param drawIndex the draw id of the dates (for several draws a day) */
    public void setDrawIndex(short drawIndex) {
        this.drawIndex = drawIndex;
    }

    /** @param parser reads the date instead of the three date fields */
    public void setDateParser(DateParser parser) {
        this.dateParser = parser;
    }

    /** Reads the input to its end (or until the task is cancelled) and closes it. */
    public List<Draw> download(InputStream input) throws IOException {
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        DrawSorter sorter = wn.getDrawSorter();
        DrawValidator validator = wn.getDrawValidator();
        DrawFactory factory = wn.getDrawFactory();
        TicketConfig config = wn.getTicketConfig();
        int firstMain = firstMainNumberFieldIndex >= 0 ? firstMainNumberFieldIndex : firstDateFieldIndex + 3;
        int firstBonus = firstBonusNumberFieldIndex >= 0 ? firstBonusNumberFieldIndex : firstMain + config.getMainNumberCount();
        ArrayList<Draw> res = new ArrayList<Draw>(4000);
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        try {
            String line;
            while (!taskAccessor.isCancelRequested() && null != (line = reader.readLine())) {
                String[] fields = line.split("[,;\t]"); //NOI18N
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = fields[i].trim();
                }
                try {
                    DrawDate date = DrawDate.create(wn, parseDate(fields), drawIndex);
                    int[] mainNumbers = parseNumbers(fields, firstMain, config.getMainNumberCount());
                    int[] bonusNumbers = parseNumbers(fields, firstBonus, config.getBonusNumberCount());
                    Draw d = sorter.sort(factory.createDraw(date, mainNumbers, bonusNumbers));
                    if (validator.isValid(d)) {
                        res.add(d);
                        taskAccessor.progress(NbBundle.getMessage(DefaultCalendarDateReader.class, "Lbl_DOWNLOADING", res.size()));
                    }
                } catch (ParseException pE) {
                    // not a line with a draw (e.g. a header)
                } catch (IllegalArgumentException iaE) {
                    // a number or a date the lottery does not take
                }
            }
        } finally {
            reader.close();
        }
        return res;
    }

    private Date parseDate(String[] fields) throws ParseException {
        if (null != dateParser) {
            return dateParser.parse(fields);
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        for (int i = 0; i < dateFieldOrder.length; i++) {
            int value = parseNumber(fields, firstDateFieldIndex + i);
            if (dateFieldOrder[i] == Calendar.MONTH) {
                value--;
            } else if (dateFieldOrder[i] == Calendar.YEAR && value < 100) {
                // two-digit year: 00-49 is 2000-2049, 50-99 is 1950-1999
                value += value < 50 ? 2000 : 1900;
            }
            c.set(dateFieldOrder[i], value);
        }
        c.setLenient(false);
        try {
            return c.getTime();
        } catch (IllegalArgumentException iaE) {
            throw new ParseException(iaE.getMessage(), 0);
        }
    }

    private static int[] parseNumbers(String[] fields, int start, int count) throws ParseException {
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            res[i] = parseNumber(fields, start + i);
        }
        return res;
    }

    private static int parseNumber(String[] fields, int index) throws ParseException {
        try {
            return Integer.parseInt(fields[index]);
        } catch (RuntimeException e) {
            throw new ParseException(index < fields.length ? fields[index] : "", index); //NOI18N
        }
    }
}

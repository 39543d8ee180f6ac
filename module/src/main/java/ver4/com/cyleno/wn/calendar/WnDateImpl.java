/*
 * Represents one lottery draw slot as a date plus a day index and a draw index, all checked
 * against a WnCalendar that decides whether dates are plain calendar days or week-of-year numbers.
 * Every public constructor ends in one of two init methods, which fill the date fields and the
 * midnight Date kept in asDate. The day and draw indices can then be changed through setters that
 * check ranges against the calendar. Descriptions are built lazily from calendar patterns by
 * format and cached until an index changes. getSuccessor steps draw by draw, and ordering and
 * equality come from the calendar's comparator.
 */
package ver4.com.cyleno.wn.calendar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.exception.InvalidWNDateException;
import ver4.com.cyleno.util.UtilFactory;

public class WnDateImpl implements WnDate
{
    // both DATE AND WEEK OF YEAR are stored so that we don't have to 
    // compute whenever I need it
    private int year;
    /**
     * month is zero-based as in java.util.Calendar, so January is 0; the week-number init also
     * fills both fields from the day it resolves for the week.
     */
    private int month, dayOfMonth; // regular date
    private int weekOfYear;
    /**
     * day indexes the calendar's configured days, from 0 to getDayCount() - 1, and draw indexes
     * that day's draws, from 0 to getDrawPerDayCount() - 1; both setters enforce these ranges.
     */
    private int day, draw;
    /**
     * skipped and hidden are independent flags; isIgnored reports true when either one is set.
     */
    private boolean skipped = false;
    private boolean hidden = false;
    /**
     * Midnight of the date resolved by init; it backs asDate(), the date tokens in format and the
     * comparison in isPastCurrentDate.
     */
    private Date asDate;
    private WnCalendar calendar;
    /**
     * One SimpleDateFormat reused by getDateFormat, which reapplies a pattern to it on every call.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Cached results of getShortDescription and getLongDescription, cleared whenever the day or
     * draw index changes.
     */
    private String shortDescription;
    private String longDescription;
    /**
     * The calendar's natural-order comparator, fetched once on the first compareTo.
     */
    private Comparator comparator;

    /**
     * Leaves every field at its default, including a null calendar, so init must run before any
     * other method; isPastCurrentDate uses it that way.
     */
    WnDateImpl ()
    {}

    public WnDateImpl (int dayOfMonth, int month, int year)
                    throws InvalidWNDateException
    {
        // The calendar is taken from the global Lottery instance at construction time.
        this (dayOfMonth, month, year, Lottery.get ().getCalendar ());
    }

    public WnDateImpl (int dayOfMonth, int month, int year, WnCalendar cal)
                    throws InvalidWNDateException
    {
        init (dayOfMonth, month, year, cal);
    }

    public WnDateImpl (int weekOfYear, int year) throws InvalidWNDateException
    {
        this (weekOfYear, year, Lottery.get ().getCalendar ());
    }

    public WnDateImpl (int weekOfYear, int year, WnCalendar cal)
                    throws InvalidWNDateException
    {
        init (weekOfYear, year, cal);
    }

    /**
     * The mask is a SimpleDateFormat pattern and parsing is strict, so text that does not match
     * exactly, such as a day 32, raises InvalidWNDateException wrapping the ParseException.
     */
    public WnDateImpl (String drawDateAsString, String mask)
                    throws InvalidWNDateException
    {
        calendar = Lottery.get ().getCalendar ();
        DateFormat format = getDateFormat (mask);
        format.setLenient (false); // always STRICT parsing
        Calendar c = Calendar.getInstance ();
        c.setLenient (false); // always STRICT check
        c.clear ();
        try
        {
            Date parsedDate = format.parse (drawDateAsString);
            c.setTime (parsedDate);
        }
        catch (ParseException pE)
        {
            throw new InvalidWNDateException (pE);
        }
        // Week mode takes the week year, not the calendar year, so a late-December date that the
        // platform counts in week 1 becomes week 1 of the following year.
        if (calendar.usingWeekNumberDates ())
            init (c.get (Calendar.WEEK_OF_YEAR), c.getWeekYear (), calendar);
        else init (c.get (Calendar.DAY_OF_MONTH), c.get (Calendar.MONTH), c
                        .get (Calendar.YEAR), calendar);
    }

    /**
     * Copies the date fields but not the cached descriptions, date format or comparator, which the
     * copy rebuilds on first use; getSuccessor uses it when the step stays within the same day or
     * week.
     */
    private WnDateImpl (WnDateImpl src)
    {
        year = src.year;
        month = src.month;
        dayOfMonth = src.dayOfMonth;
        weekOfYear = src.weekOfYear;
        day = src.day;
        draw = src.draw;
        skipped = src.skipped;
        asDate = src.asDate;
        calendar = src.calendar;
        hidden = src.hidden;
    }

    public boolean isIgnored ()
    {
        return isSkipped () || isHidden ();
    }

    public boolean isSkipped ()
    {
        return skipped;
    }

    public void setSkipped (boolean b)
    {
        skipped = b;
    }

    public boolean isHidden ()
    {
        return hidden;
    }

    public void setHidden (boolean b)
    {
        hidden = b;
    }

    public int getDraw ()
    {
        return draw;
    }

    public void setDraw (int draw) throws InvalidWNDateException
    {
        // With 3 draws per day, draw 2 is accepted and draw 3 throws.
        if (draw >= 0 && draw < calendar.getDrawPerDayCount ())
        {
            this.draw = draw;
            // Descriptions embed the draw name, so the cached strings must be rebuilt.
            longDescription = shortDescription = null; // reset
        }
        else throw new InvalidWNDateException (Messages.format (
                        "Err_Invalid_Draw_Index", new Integer (draw)));
    }

    public int getDayIndex ()
    {
        return day;
    }

    public void setDayIndex (int day) throws InvalidWNDateException
    {
        // Valid indices run from 0 to getDayCount() - 1; the day name appears in descriptions, so
        // the caches are cleared on success.
        if (day >= 0 && day < calendar.getDayCount ())
        {
            this.day = day;
            longDescription = shortDescription = null; // reset
        }
        else throw new InvalidWNDateException (Messages.format (
                        "Err_Invalid_Day_Index", new Integer (day)));
    }

    public int getDayOfWeek ()
    {
        // Maps the stored index back to a java.util.Calendar DAY_OF_WEEK value through the
        // calendar's own day table.
        return calendar.dayIndex2DayOfWeek (getDayIndex ());
    }

    /**
     * Converts date into a java native <CODE>Date</CODE> instance
     * return a Date instance
     */
    public Date asDate ()
    {
        return asDate;
    }

    /**
     * Returns true when this draw comes later than today; today is resolved in the same mode as
     * this date, so in week mode a draw in a later week counts and one in an earlier week does
     * not.
     */
    public boolean isPastCurrentDate ()
    {
        Calendar c = Calendar.getInstance ();
        // Today is dated as this class dates a draw (its midnight, or its week's date).
        WnDateImpl today = new WnDateImpl ();
        try
        {
            if (calendar.usingWeekNumberDates ())
                today.init (c.get (Calendar.WEEK_OF_YEAR), c.getWeekYear (), calendar);
            else today.init (c.get (Calendar.DAY_OF_MONTH), c.get (Calendar.MONTH), c
                            .get (Calendar.YEAR), calendar);
        }
        catch (InvalidWNDateException e)
        {
            // today is always a valid date
        }
        // Both sides are resolved midnights, so a tie means the same calendar day in day mode and
        // the same week in week mode.
        int res = asDate.compareTo (today.asDate);
        // Only within the current day or week does the weekday of the day index decide the result.
        if (res == 0)
        {
            int myDayOfWeek = calendar.dayIndex2DayOfWeek (day);
            // Only a positive result makes this method return true; a zero result here also gives
            // false.
            res = UtilFactory.compareDaysOfWeek (myDayOfWeek, c
                            .get (Calendar.DAY_OF_WEEK));
        }
        return res > 0;
    }

    public String getLongDescription ()
    {
        if (null == longDescription)
            longDescription = format (calendar.getLongWNDateDescriptionPattern ());
        return longDescription;
    }

    public String getShortDescription ()
    {
        if (null == shortDescription)
            shortDescription = format (calendar.getShortWNDateDescriptionPattern ());
        return shortDescription;
    }

    public String toString ()
    {
        return getShortDescription ();
    }

    /**
     * Replaces each known token wherever it occurs in the pattern, leaving all other text as is;
     * tokens absent from the pattern cost nothing beyond the indexOf check.
     */
    public String format (String pattern)
    {
        if (pattern.indexOf ("%LONG_DRAW%") >= 0)
            pattern = pattern.replaceAll ("%LONG_DRAW%", calendar
                            .drawIndex2LongName (draw));
        if (pattern.indexOf ("%LONG_DAY%") >= 0)
            pattern = pattern.replaceAll ("%LONG_DAY%", calendar
                            .dayIndex2LongName (day));
        if (pattern.indexOf ("%SHORT_DRAW%") >= 0)
            pattern = pattern.replaceAll ("%SHORT_DRAW%", calendar
                            .drawIndex2ShortName (draw));
        if (pattern.indexOf ("%SHORT_DAY%") >= 0)
            pattern = pattern.replaceAll ("%SHORT_DAY%", calendar
                            .dayIndex2ShortName (day));
        if (pattern.indexOf ("%WEEK%") >= 0)
        {
            // Pads to two digits: week 7 becomes "07", and week 12 stays "12".
            String week = String.valueOf (weekOfYear);
            if (weekOfYear < 10) week = "0" + week;
            pattern = pattern.replaceAll ("%WEEK%", week);
        }
        if (pattern.indexOf ("%LONG_YEAR%") >= 0)
        {
            // The year is formatted through a Date set to the start of that year, and "yyyy" pads
            // it to four digits, so year 987 becomes "0987".
            DateFormat format = getDateFormat ("yyyy");
            Calendar c = Calendar.getInstance ();
            c.clear ();
            c.set (Calendar.YEAR, year);
            pattern = pattern.replaceAll ("%LONG_YEAR%", format
                            .format (c.getTime ()));
        }
        if (pattern.indexOf ("%SHORT_YEAR%") >= 0)
        {
            DateFormat format = getDateFormat ("yyyy");
            Calendar c = Calendar.getInstance ();
            c.clear ();
            c.set (Calendar.YEAR, year);
            // "yy" keeps the last two digits of the year, so 1987 gives "87".
            format = getDateFormat ("yy");
            pattern = pattern.replaceAll ("%SHORT_YEAR%", format
                            .format (c.getTime ()));
        }
        if (pattern.indexOf ("%LONG_DATE%") >= 0)
        {
            // Date tokens use the calendar's own SimpleDateFormat patterns applied to the stored
            // midnight.
            DateFormat format = getDateFormat (calendar
                            .getLongDateFormatPattern ());
            pattern = pattern.replaceAll ("%LONG_DATE%", format
                            .format (asDate));
        }
        if (pattern.indexOf ("%SHORT_DATE%") >= 0)
        {
            DateFormat format = getDateFormat (calendar
                            .getShortDateFormatPattern ());
            pattern = pattern.replaceAll ("%SHORT_DATE%", format
                            .format (asDate));
        }
        return pattern;
    }

    /**
     * Steps to the next draw. Past the last draw of the day it moves to draw 0 of the next day,
     * and past the last day index it moves to the next week. The last week of the year rolls over
     * to week 1 of the following year. Construction failures are ignored, so the result falls back
     * to a copy of this date.
     */
    public WnDate getSuccessor ()
    {
        // tries to build a copy of *this* and modifies the needed fields
        WnDateImpl succ = null;
        // The draw index advances first; only when it passes the last draw of the day do the day
        // or week change. With 2 draws per day, draw 1 becomes 2, which is out of range, so the
        // draw resets to 0.
        int newDraw = draw + 1;
        int newDay = day;
        if (newDay < 0) newDay = 0;
        int newYear = year;
        int newWeek = weekOfYear;
        if (newDraw >= calendar.getDrawPerDayCount ())
        {
            newDraw = 0;
            // need to take the NEXT DAY and possibly NEXT WEEK
            if (calendar.usingWeekNumberDates ())
            {
                newDay++;
                if (newDay >= calendar.getDayCount ())
                { // need to increase week by 1
                    newWeek++;
                    Calendar w = Calendar.getInstance ();
                    w.clear ();
                    w.set (Calendar.YEAR, year);
                    // getActualMaximum gives the number of weeks in this year by the platform's
                    // week rules, so a week past it wraps to week 1 of the next year.
                    if (newWeek > w.getActualMaximum (Calendar.WEEK_OF_YEAR))
                    {
                        newWeek = 1;
                        newYear++;
                    }
                    try
                    {
                        succ = new WnDateImpl (newWeek, newYear);
                    }
                    catch (InvalidWNDateException e)
                    {
                        // this should NEVER happen
                    }
                }
            }
            else
            {
                Calendar c = Calendar.getInstance ();
                c.clear ();
                // Strict checking makes an impossible stored date fail when a field is read
                // instead of rolling over.
                c.setLenient (false);
                c.set (Calendar.DAY_OF_MONTH, dayOfMonth);
                c.set (Calendar.MONTH, month);
                c.set (Calendar.YEAR, year);
                // With 7 days the next date is the following day; with a single day it lies 7 days
                // ahead.
                if (calendar.getDayCount () == 7)
                { // must add a day
                    c.add (Calendar.DAY_OF_MONTH, 1);
                }
                else if (calendar.getDayCount () == 1)
                { // must add a week
                    c.add (Calendar.DAY_OF_MONTH, 7);
                }
                else
                {
                    // Other day counts wrap the index to 0 past the last day and walk forward a
                    // day at a time until the weekday matches. If indices 0 and 1 map to Wednesday
                    // and Saturday, stepping from index 0 on a Wednesday advances three days.
                    newDay++;
                    if (newDay >= calendar.getDayCount ()) newDay = 0;
                    int dayOfWeek = calendar.dayIndex2DayOfWeek (newDay);
                    while (c.get (Calendar.DAY_OF_WEEK) != dayOfWeek)
                        c.add (Calendar.DAY_OF_WEEK, 1);
                }
                try
                {
                    // The new date derives its own day index from its weekday inside init, so the
                    // index is not set on it afterwards in this mode.
                    succ = new WnDateImpl (c.get (Calendar.DAY_OF_MONTH), c
                                    .get (Calendar.MONTH), c
                                    .get (Calendar.YEAR));
                }
                catch (InvalidWNDateException e)
                {
                    // should NEVER happen
                }
            }
        }
        try
        {
            if (null == succ) succ = new WnDateImpl (this);
            // In week mode the day index cannot come from a date, so it is set explicitly.
            if (calendar.usingWeekNumberDates ()) succ.setDayIndex (newDay);
            succ.setDraw (newDraw);
        }
        catch (InvalidWNDateException e1)
        {
            // should NEVER happen
        }
        return succ;
    }

    public int compareTo (Object o)
    {
        return getComparator ().compare (this, o);
    }

    public int getWeekOfYear ()
    {
        return weekOfYear;
    }

    public int getYear ()
    {
        return year;
    }

    /**
     * Equality is whatever the calendar's comparator treats as a tie, not a field-by-field match.
     */
    public boolean equals (Object o)
    {
        return compareTo (o) == 0;
    }

    /**
     * Each call reapplies the pattern to the one shared instance, so a returned format must be
     * used before the next call.
     */
    private DateFormat getDateFormat (String pattern)
    {
        if (null == dateFormat) dateFormat = new SimpleDateFormat ();
        dateFormat.applyPattern (pattern);
        return dateFormat;
    }

    /**
     * Strict resolution makes getTime throw IllegalArgumentException for out-of-range fields, such
     * as dayOfMonth 31 with month 3 (April); that is rethrown as InvalidWNDateException. The day
     * index comes from the weekday and the week number from the platform's week rules.
     */
    private void init (int dayOfMonth, int month, int year, WnCalendar cal)
                    throws InvalidWNDateException
    {
        calendar = cal;
        Calendar c = Calendar.getInstance ();
        c.setLenient (false);
        c.clear ();
        c.set (Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set (Calendar.MONTH, month);
        c.set (Calendar.YEAR, year);
        try
        {
            asDate = c.getTime ();
        }
        catch (IllegalArgumentException iaE)
        {
            throw new InvalidWNDateException (iaE);
        }
        this.dayOfMonth = dayOfMonth;
        this.month = month;
        this.year = year;
        weekOfYear = c.get (Calendar.WEEK_OF_YEAR);
        day = calendar.dayOfWeek2DayIndex (c.get (Calendar.DAY_OF_WEEK));
    }

    /**
     * Leniency lets a week and year resolve to a date in the neighbouring year, for example a week
     * 1 that begins in late December. The two loops then shift a day at a time until the YEAR
     * field equals the requested year, so the stored date is the week's nearest day inside that
     * year. The day index is left as it was.
     */
    private void init (int weekOfYear, int year, WnCalendar cal)
                    throws InvalidWNDateException
    {
        calendar = cal;
        Calendar c = Calendar.getInstance ();
        c.setLenient (true);
        c.clear ();
        c.set (Calendar.WEEK_OF_YEAR, weekOfYear);
        c.set (Calendar.YEAR, year);
        while (c.get (Calendar.YEAR) < year)
        {
            c.add (Calendar.DAY_OF_WEEK, 1);
        }
        while (c.get (Calendar.YEAR) > year)
        {
            c.add (Calendar.DAY_OF_WEEK, -1);
        }
        try
        {
            asDate = c.getTime ();
        }
        catch (IllegalArgumentException iaE)
        {
            throw new InvalidWNDateException (iaE);
        }
        this.weekOfYear = weekOfYear;
        this.year = year;
        month = c.get (Calendar.MONTH);
        dayOfMonth = c.get (Calendar.DAY_OF_MONTH);
    }

    /**
     * Fetched lazily, so calendar must already be set by init.
     */
    private Comparator getComparator ()
    {
        if (null == comparator)
            comparator = calendar.getDateNaturalOrderComparator ();
        return comparator;
    }
}

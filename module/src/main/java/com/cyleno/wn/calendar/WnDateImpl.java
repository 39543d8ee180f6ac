/*
 * Represents one lottery draw. A draw is a calendar day, or a week of a year when the calendar
 * uses week numbers, together with a day index into the calendar's draw days and a draw number
 * within that day. Constructors go through initFromDate or initFromWeekOfYear, which set the
 * underlying java.util.Date, year, month, day of month and week of year. setDayIndex and setDraw
 * check their values against the WnCalendar and clear the cached descriptions. getSuccessor steps
 * forward draw by draw, format fills placeholders from the calendar's names and patterns, and
 * ordering and equality come from the calendar's natural order comparator.
 */
package com.cyleno.wn.calendar;
import ver4.com.cyleno.wn.calendar.WnDate;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.InvalidWNDateException;
import com.cyleno.util.UtilFactory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class WnDateImpl
    implements WnDate {

    private int year;

    private int month;

    private int dayOfMonth;

    private int weekOfYear;

    private int dayIndex;

    private int draw;

    private boolean skipped = false;

    private boolean hidden = false;

    /**
     * Midnight of the day, or the week's start date in week-number mode; comparisons and
     * formatting use it.
     */
    private Date date;

    private WnCalendar calendar;

    private SimpleDateFormat dateFormat;

    /**
     * Built lazily by getShortDescription and getLongDescription; cleared whenever draw or day
     * index changes so they are rebuilt.
     */
    private String shortDescription;

    private String longDescription;

    private Comparator comparator;

    /**
     * Leaves every field unset; callers must run one of the init methods before using the date.
     */
    WnDateImpl() {
    }

    /**
     * Cria um data de WN tomando como base uma data do
     * calendario gregoriano.
     *
     * @param dayOfMonth
     * @param month
     * @param year
     */
    public WnDateImpl(int dayOfMonth, int month, int year) throws
        InvalidWNDateException {
        this(dayOfMonth, month, year, Lottery.get().getCalendar());
    }

    /**
     * @param dayOfMonth
     * @param month
     * @param year
     */
    public WnDateImpl(int dayOfMonth, int month, int year, WnCalendar calendar) throws
        InvalidWNDateException {

        initFromDate(dayOfMonth, month, year, calendar);
    }

    /**
     * Cria uma data de WN tomando como base o numero
     * da semana do ano.
     *
     * @param weekOfYear
     * @param year
     */
    public WnDateImpl(int weekOfYear, int year) throws InvalidWNDateException {
        this(weekOfYear, year, Lottery.get().getCalendar());
    }

    /**
     * Cria uma data de WN tomando como base o numero
     * da semana do ano.
     *
     * @param weekOfYear
     * @param year
     */
    public WnDateImpl(int weekOfYear, int year,
                      WnCalendar calendar) throws InvalidWNDateException {

        initFromWeekOfYear(weekOfYear, year, calendar);
    }

    /**
     * Cria uma data de WN com base na data informada atraves da
     * string, no formato informado tambem atraves da string, pelo
     * parametro mask.
     *
     * @param date
     * @param mask
     */
    public WnDateImpl(String date, String mask) throws InvalidWNDateException {
        calendar = Lottery.get().getCalendar();
        DateFormat df = getDateFormat(mask);
        // Strict parsing, so text such as day 32 fails instead of rolling into the next month.
        df.setLenient(false);

        Calendar c = Calendar.getInstance();
        c.setLenient(false);
        c.clear();

        try {
            c.setTime(df.parse(date));
        }
        catch (ParseException e) {
            throw new InvalidWNDateException(e);
        }

        if (calendar.usingWeekNumberDates()) {
            // getWeekYear, not YEAR, so a date in early January that belongs to the last week of
            // the previous year is placed in that year's week.
            initFromWeekOfYear(c.get(Calendar.WEEK_OF_YEAR), c.getWeekYear(), calendar);
        }
        else {
            // Calendar months are 0-based, and this constructor passes them on unchanged.
            initFromDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR), calendar);
        }
    }

    /**
     * Copies the date's fields but not the cached descriptions, format or comparator, which the
     * copy rebuilds when needed; the Date object itself is shared.
     */
    private WnDateImpl(WnDateImpl date) {
        year = date.year;
        month = date.month;
        dayOfMonth = date.dayOfMonth;
        weekOfYear = date.weekOfYear;
        dayIndex = date.dayIndex;
        draw = date.draw;
        skipped = date.skipped;
        this.date = date.date;
        calendar = date.calendar;
        hidden = date.hidden;
    }

    /**
     * True when the date is skipped or hidden.
     */
    public boolean isIgnored() {
        boolean skipped = isSkipped();

        if (!skipped) {
            skipped = isHidden();

            if (!skipped) {
                return false;
            }
        }

        return true;
    }

    /* (non-Javadoc)
     * @see com.cyleno.wn.calendar.WnDate#isSkipped()
     */
    public boolean isSkipped() {
        return skipped;
    }

    /* (non-Javadoc)
     * @see com.cyleno.wn.calendar.WnDate#setSkipped(boolean)
     */
    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /* (non-Javadoc)
     * @see com.cyleno.wn.calendar.WnDate#getDraw()
     */
    public int getDraw() {
        return draw;
    }

    /* (non-Javadoc)
     * @see com.cyleno.wn.calendar.WnDate#setDraw(int)
     */
    public void setDraw(int draw) throws InvalidWNDateException {
        // Valid draws run from 0 to the calendar's draws per day minus 1.
        if (draw < 0 || draw >= calendar.getDrawPerDayCount()) {
            throw new InvalidWNDateException(
                Messages.format(lookupStrings[12], new Integer(draw)));
        }
        this.draw = draw;
        longDescription = null;
        shortDescription = null;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    /**
     * Altera o indice do dia da semana.
     * @param dayIndex
     */
    public void setDayIndex(int dayIndex) throws InvalidWNDateException {
        // Valid day indexes run from 0 to the calendar's day count minus 1.
        if (dayIndex < 0 || dayIndex >= calendar.getDayCount()) {
            throw new InvalidWNDateException(
                Messages.format(lookupStrings[11], new Integer(dayIndex)));
        }
        this.dayIndex = dayIndex;
        longDescription = null;
        shortDescription = null;
    }

    public int getDayOfWeek() {
        return calendar.dayIndex2DayOfWeek(getDayIndex());
    }

    public Date asDate() {
        return date;
    }

    public boolean isPastCurrentDate() {
        Calendar c = Calendar.getInstance();
        // today as this class dates a draw (its midnight, or its week's date), so the current
        // day or week compares equal and the day of week decides
        WnDateImpl today = new WnDateImpl();
        try {
            if (calendar.usingWeekNumberDates()) {
                today.initFromWeekOfYear(c.get(Calendar.WEEK_OF_YEAR), c.getWeekYear(), calendar);
            }
            else {
                today.initFromDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR), calendar);
            }
        }
        catch (InvalidWNDateException ignore) {
        }
        // A positive result means this date lies after today's day or week.
        int r = date.compareTo(today.asDate());

        if (r == 0) {
            // Example: a draw on Saturday compared on a Monday of the same week compares the two
            // days of week, so it counts as past the current date.
            r = UtilFactory.compareDaysOfWeek(
                calendar.dayIndex2DayOfWeek(dayIndex), c.get(Calendar.DAY_OF_WEEK));
        }

        return (r > 0);
    }

    public String getLongDescription() {
        if (longDescription == null) {
            longDescription = format(calendar.getLongWNDateDescriptionPattern());
        }

        return longDescription;
    }

    public String getShortDescription() {
        if (shortDescription == null) {
            shortDescription = format(calendar.getShortWNDateDescriptionPattern());
        }

        return shortDescription;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return getShortDescription();
    }

    /* (non-Javadoc)
     * @see com.cyleno.wn.calendar.WnDate#format(java.lang.String)
     */
    public String format(String format) {
        // Each placeholder is replaced in a fixed order with replaceAll, so it acts as a regular
        // expression and the replacement as replacement text; a name containing $ or \ would be
        // read specially.
        int idx = format.indexOf(lookupStrings[8]);

        if (idx >= 0) {
            format = format.replaceAll(lookupStrings[8], calendar.drawIndex2LongName(draw));
        }

        idx = format.indexOf(lookupStrings[10]);

        if (idx >= 0) {
            format = format.replaceAll(lookupStrings[10], calendar.dayIndex2LongName(dayIndex));
        }

        idx = format.indexOf(lookupStrings[7]);

        if (idx >= 0) {
            format = format.replaceAll(lookupStrings[7], calendar.drawIndex2ShortName(draw));
        }

        idx = format.indexOf(lookupStrings[1]);

        if (idx >= 0) {
            format = format.replaceAll(lookupStrings[1], calendar.dayIndex2ShortName(
                dayIndex));
        }

        idx = format.indexOf(lookupStrings[3]);

        if (idx >= 0) {
            String woy = String.valueOf(weekOfYear);

            // The week number is padded to two digits, so week 5 prints as 05.
            if (weekOfYear < 10) {
                woy = '0' + woy;
            }

            format = format.replaceAll(lookupStrings[3], woy);
        }

        idx = format.indexOf(lookupStrings[0]);

        if (idx >= 0) {
            DateFormat df = getDateFormat(lookupStrings[9]);
            Calendar c = Calendar.getInstance();
            // Clearing the calendar and setting only the year formats 1 January of that year, so
            // only its year part is meaningful.
            c.clear();
            c.set(Calendar.YEAR, year);
            format = format.replaceAll(lookupStrings[0], df.format(c.getTime()));
        }

        idx = format.indexOf(lookupStrings[4]);

        if (idx >= 0) {
            DateFormat df = getDateFormat(lookupStrings[9]);
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Calendar.YEAR, year);
            df = getDateFormat(lookupStrings[2]);
            format = format.replaceAll(lookupStrings[4], df.format(c.getTime()));
        }

        idx = format.indexOf(lookupStrings[6]);

        if (idx >= 0) {
            // The full date patterns are applied to the stored Date, so the output depends on the
            // configured pattern strings.
            DateFormat df = getDateFormat(calendar.getLongDateFormatPattern());
            format = format.replaceAll(lookupStrings[6], df.format(date));
        }

        idx = format.indexOf(lookupStrings[5]);

        if (idx >= 0) {
            DateFormat df = getDateFormat(calendar.getShortDateFormatPattern());
            format = format.replaceAll(lookupStrings[5], df.format(date));
        }

        return format;
    }

    public WnDate getSuccessor() {
        WnDateImpl succ = null;
        // Example with 2 draws a day: draw 0 gives a copy with draw 1, and draw 1 gives draw 0 of
        // the next draw day.
        int draw = this.draw + 1;
        int weekOfYear = this.weekOfYear;
        int dayIndex = this.dayIndex;
        int year = this.year;

        // A date off the draw days has index -1; it is treated as index 0 when stepping.
        if (dayIndex < 0) {
            dayIndex = 0;
        }

        if (draw >= calendar.getDrawPerDayCount()) {
            draw = 0;
            boolean b = calendar.usingWeekNumberDates();

            if (!b) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.setLenient(false);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.YEAR, this.year);

                // Seven draw days means every day is a draw day, and one draw day means the next
                // one is a week later.
                if (calendar.getDayCount() == 7) {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }
                else if (calendar.getDayCount() == 1) {
                    c.add(Calendar.DAY_OF_MONTH, 7);
                }
                else {
                    // Otherwise the next day index wraps around and the calendar moves forward to
                    // that day of week; with days "27", a Monday moves on to the following
                    // Saturday.
                    dayIndex = dayIndex + 1;

                    if (dayIndex >= calendar.getDayCount()) {
                        dayIndex = 0;
                    }

                    int dow = calendar.dayIndex2DayOfWeek(dayIndex);
                    boolean f = false;

                    while (!f) {
                        f = (c.get(Calendar.DAY_OF_WEEK) == dow);

                        if (!f) {
                            c.add(Calendar.DAY_OF_WEEK, 1);
                        }
                    }
                }

                try {
                    succ = new WnDateImpl(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH),
                                          c.get(Calendar.YEAR));
                }
                catch (InvalidWNDateException ignore) {
                }
            }
            else {
                dayIndex = dayIndex + 1;

                // past the last day of the week: move on to the next week
                if (dayIndex >= calendar.getDayCount()) {
                    // The week wraps at the year's actual number of weeks, so after the last week
                    // comes week 1 of the next year.
                    weekOfYear++;

                    Calendar w = Calendar.getInstance();
                    w.clear();
                    w.set(Calendar.YEAR, year);
                    if (weekOfYear > w.getActualMaximum(Calendar.WEEK_OF_YEAR)) {
                        weekOfYear = 1;
                        year++;
                    }

                    try {
                        succ = new WnDateImpl(weekOfYear, year);
                    }
                    catch (InvalidWNDateException ignore) {
                    }
                }
            }
        }

        try {
            if (succ == null) {
                // No new date was built: the draw stays on the same day or week, so a copy takes
                // the new draw and day index.
                succ = new WnDateImpl(this);
            }
            if (calendar.usingWeekNumberDates()) {
                succ.setDayIndex(dayIndex);
            }
            succ.setDraw(draw);
        }
        catch (InvalidWNDateException ignore) {
        }
        return succ;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) {
        return getComparator().compare(this, o);
    }

    public int getWeekOfYear() {
        return weekOfYear;
    }

    public int getYear() {
        return year;
    }

    public boolean equals(Object obj) {
        int c = compareTo(obj);

        return (c == 0);
    }

    /**
     * One SimpleDateFormat per date is reused with the pattern applied each call, so a later call
     * changes the pattern of a format already returned.
     */
    private DateFormat getDateFormat(String mask) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat();
        }

        dateFormat.applyPattern(mask);

        return dateFormat;
    }

    private void initFromDate(int dayOfMonth, int month, int year,
                              WnCalendar calendar) throws InvalidWNDateException {
        this.calendar = calendar;

        Calendar c = Calendar.getInstance();
        // Strict fields, so an impossible date such as 31 February throws IllegalArgumentException
        // from getTime, which is rethrown as InvalidWNDateException.
        c.setLenient(false);
        c.clear();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.YEAR, year);

        try {
            this.date = c.getTime();
        }
        catch (IllegalArgumentException e) {
            throw new InvalidWNDateException(e);
        }

        this.dayOfMonth = dayOfMonth;
        this.month = month;
        this.year = year;
        this.weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
        // The day index is the calendar's index for the day of week, which WnCalendarImpl gives as
        // -1 for a day that is not a draw day.
        this.dayIndex = calendar.dayOfWeek2DayIndex(c.get(Calendar.DAY_OF_WEEK));
    }

    private void initFromWeekOfYear(int weekOfYear, int year,
                                    WnCalendar calendar) throws InvalidWNDateException {
        this.calendar = calendar;

        Calendar c = Calendar.getInstance();
        // Lenient here, so week and year resolve to a day that may fall in the neighbouring year.
        c.setLenient(true);
        c.clear();
        c.set(Calendar.WEEK_OF_YEAR, weekOfYear);
        c.set(Calendar.YEAR, year);

        boolean f = false;

        // A week that starts in the previous year is moved forward a day at a time until the year
        // matches.
        while (!f) {
            f = (c.get(Calendar.YEAR) >= year);

            if (!f) {
                c.add(Calendar.DAY_OF_WEEK, 1);
            }
        }

        f = false;

        // A week that spills past the year's end is moved back until the year matches, so the date
        // always lies in the requested year.
        while (!f) {
            f = (c.get(Calendar.YEAR) <= year);

            if (!f) {
                c.add(Calendar.DAY_OF_WEEK, -1);
            }
        }

        try {
            this.date = c.getTime();
        }
        catch (IllegalArgumentException e) {
            throw new InvalidWNDateException(e);
        }

        // Only the week fields come from the arguments; the day index is left as it was.
        this.weekOfYear = weekOfYear;
        this.year = year;
        this.month = c.get(Calendar.MONTH);
        this.dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Cached from the calendar on first use, so compareTo and equals keep the first comparator
     * they saw.
     */
    private Comparator getComparator() {
        if (comparator == null) {
            comparator = calendar.getDateNaturalOrderComparator();
        }

        return comparator;
    }
    public static int counter;
    private static String[] lookupStrings;

    // the lookup strings are stored encoded and decoded once on class load
    static {
        String[] encoded = new String[]{
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];

        for (int n = 0; n < encoded.length; n++) {
            decoded[n] = decode(encoded[n]);
        }

        lookupStrings = decoded;
    }

    /**
     * Each character is XORed with one of five keys chosen by its position mod 5; XOR undoes
     * itself, so the same routine works both ways, and the result is interned.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();

        for (int i = 0; i < cs.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 117;
                    break;
            }

            cs[i] = (char) (cs[i] ^ key);
        }

        return new String(cs).intern();
    }
}

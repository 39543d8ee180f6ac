/*
 * Models the date of a lottery draw and defines a chronological order between dates of the same
 * lottery. The public create methods do no work themselves: each forwards to the matching
 * createDate overload of the given WinningNumbers, so the lottery implementation decides which
 * concrete date type is built. Two implementations are nested here. One is based on a calendar
 * date plus a draw id. The other has no calendar date and is ordered by an integer sort order.
 */
package com.cyleno.core.api.wn;

import java.util.Calendar;
import java.util.Date;

import org.openide.util.Parameters;

/**
 * Represents a draw date.
 * <br>
 * All draw date instances of a specific lottery can be compared with each other,
 * i.e., a chronological order is defined.
 *
 */
public abstract class DrawDate implements Comparable<DrawDate> {

    /**
     * The DrawDate type returned, and whether the arguments are accepted, depend entirely on the
     * WinningNumbers implementation.
     */
    public static DrawDate create(WinningNumbers wn, Date calendarDate, short drawId) throws IllegalArgumentException {
        return wn.createDate(calendarDate, drawId);
    }

    /**
     * The draw number is passed through, but an implementation may ignore it, as
     * DummyWinningNumbersImpl does.
     */
    public static DrawDate create(WinningNumbers wn, int drawNumber, Date calendarDate, short drawId) throws IllegalArgumentException {
        return wn.createDate(drawNumber, calendarDate, drawId);
    }

    public static DrawDate create(WinningNumbers wn, short year, short weekOfYear, short dayOfWeek, short drawId) throws IllegalArgumentException {
        return wn.createDate(year, weekOfYear, dayOfWeek, drawId);
    }

    public static DrawDate create(WinningNumbers wn, int drawNumber, short year, short weekOfYear, short dayOfWeek, short drawId) throws IllegalArgumentException {
        return wn.createDate(drawNumber, year, weekOfYear, dayOfWeek, drawId);
    }

    /**
     * Creates a not date based draw date.
     */
    static DrawDate createNonCalendarDate(String displayName, int sortOrder) {
        // Parameters.notEmpty in the constructor rejects a null or empty display name.
        return new NonCalendarDrawDate(displayName, sortOrder);
    }


    /**
     * A calendar date based draw date implementation.
     */
    static class DummyDrawDate extends DrawDate {

        /**
         * Copied in the constructor, so later changes to the caller's mutable Date cannot shift
         * this date's position in a sorted collection.
         */
        private final Date date;
        /**
         * Breaks ties between draws held on the same calendar date.
         */
        private final short drawId;

        public DummyDrawDate(Date date, short drawId) {
            this.date = new Date(date.getTime());
            this.drawId = drawId;
        }

        public DummyDrawDate(short year, short weekOfYear, short dayOfWeek, short drawId) {
            Calendar c = Calendar.getInstance();
            // Clearing resets every field, including the time of day, so the result is midnight in
            // the default time zone and carries no leftover current-time fields.
            c.clear();
            // Lenient mode rolls out-of-range week or day values into neighbouring periods instead
            // of throwing.
            c.setLenient(true);
            c.set(Calendar.YEAR, year);
            c.set(Calendar.WEEK_OF_YEAR, weekOfYear);
            // DAY_OF_WEEK uses the Calendar constants (SUNDAY is 1, SATURDAY is 7), and week
            // numbering follows the default locale's week rules.
            c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            this.date = new Date(c.getTimeInMillis());
            this.drawId = drawId;
        }

        @Override
        public int compareTo(DrawDate o) {
            // Only calendar-based dates are ordered against each other; any other DrawDate
            // compares as equal (0).
            if (! (o instanceof DrawDate.DummyDrawDate)) {
                return 0;
            }
            DrawDate.DummyDrawDate other = (DrawDate.DummyDrawDate) o;
            int res = this.date.compareTo(other.date);
            if (res == 0) {
                // Same date, draw ids 2 and 1: the result is 1, so the higher draw id sorts later.
                res = this.drawId - other.drawId;
            }
            return res;
        }
        
    }


    /**
     * A not date based draw date ordered by a sort order.
     */
    private static class NonCalendarDrawDate extends DrawDate {

        /**
         * Also returned by toString and compared in equals.
         */
        private final String  displayName;
        /**
         * The sole key for ordering against other non-calendar dates.
         */
        private final int     sortOrder;

        public NonCalendarDrawDate(String displayName, int sortOrder) {
            Parameters.notEmpty("displayName", displayName);
            this.displayName = displayName;
            this.sortOrder   = sortOrder;
        }

        @Override
        public int compareTo(DrawDate o) {
            if (o instanceof DrawDate.NonCalendarDrawDate) {
                // Sort orders 3 and 5 give -2, so lower sort orders come first.
                return sortOrder - ((NonCalendarDrawDate) o).sortOrder;
            } else {
                // Against any other kind of DrawDate, this one always reports itself as greater.
                return 1;
            }
        }

        /**
         * Equal only when the class, the display name and the sort order all match; hashCode uses
         * the same two fields.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;

            final NonCalendarDrawDate other = (NonCalendarDrawDate) obj;
            if ((this.displayName == null) ? (other.displayName != null) : !this.displayName.equals(other.displayName)) return false;
            if (this.sortOrder != other.sortOrder) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // For name hash h and sort order s, the result is 29 * (29 * 3 + h) + s.
            int hash = 3;
            hash = 29 * hash + (displayName != null ? displayName.hashCode() : 0);
            hash = 29 * hash + sortOrder;
            return hash;
        }

        @Override
        public String toString() {
            return displayName;
        }
        
    }

}

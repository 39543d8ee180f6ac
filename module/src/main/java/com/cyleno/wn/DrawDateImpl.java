package com.cyleno.wn;

import com.cyleno.core.api.wn.DrawDate;

import java.util.Calendar;
import java.util.Date;

/** DrawDate implementation based either on a calendar date
 * or on year, week of year and day of week.
 */
public final class DrawDateImpl extends DrawDate {
	/**
	 * Records which constructor built this object; compareTo picks its ordering rule from it.
	 */
	private final DateType dateType;
	private final int drawNumber;
	private final Date calendarDate;
	private final int year;
	private final int weekOfYear;
	private final DayOfWeek dayOfWeek;
	private final int dayIndex;
	private final int drawId;
	private final String asString;

	private final boolean isJackpotWinner;

	DrawDateImpl(final int drawNumber, final Date calendarDate, final int dayIndex, final int drawId,
	 final String asString) {
		this(drawNumber, calendarDate, dayIndex, drawId, asString, false);
	}

	/** Creates date definition based on a calendar date.
	 * @param drawNumber number of the draw (this number should be greater
	 * than 0 only if {@link DrawSchedule#isDrawNumberUsed()} is true.
	 * @param calendarDate date of draw (only year, month and day of month
	 * from this date are kept)
	 * @param dayIndex index of day of week in the list
	 * of dayOfWeek defined in the {@link DrawSchedule}.
	 * It is the index of selected value in the {@link DrawSchedule#getDaysOfWeek()} array.
	 * @param drawId draw definition id, as used by {@link DrawSchedule#getDrawLabel(int)}.
	 * @param asString draw date as a string, e.g. 2019/09/29 16:30
	 * @param isJackpotWinner whether this date is connected with a jackpot win
	 */
	public DrawDateImpl(final int drawNumber, final Date calendarDate, final int dayIndex, final int drawId,
	 final String asString, final boolean isJackpotWinner) {
		this.dateType = DateType.YearAndMonthAndDay;

		// Only year, month and day are kept. The time is dropped by clear() and set(), so same-day
		// dates compare equal.
		final Calendar c = Calendar.getInstance();
		c.setLenient(false);
		c.setTime(calendarDate);
		this.year = c.get(Calendar.YEAR);
		// The week number follows the default Calendar's week rules, so it can differ between
		// locales.
		this.weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
		final int month = c.get(Calendar.MONTH);
		final int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		this.dayOfWeek = DayOfWeek.fromInt(c.get(Calendar.DAY_OF_WEEK));
		c.clear();
		c.set(this.year, month, dayOfMonth);
		this.calendarDate = c.getTime();

		this.dayIndex = dayIndex;
		this.drawId = drawId;
		this.drawNumber = drawNumber;
		this.asString = asString;
		this.isJackpotWinner = isJackpotWinner;
	}

	/** Creates date definition based on year, week of year and day of week.
	 * @param drawNumber number of the draw (this number should be greater
	 * than 0 only if {@link DrawSchedule#isDrawNumberUsed()} is true.
	 * @param year year of draw
	 * @param weekOfYear week of draw (see {@link Calendar#WEEK_OF_YEAR}) definition
	 * @param dayOfWeek day of week
	 * @param dayIndex index of day of week in the list
	 * of dayOfWeek defined in the {@link DrawSchedule}.
	 * It is the index of selected value in the {@link DrawSchedule#getDaysOfWeek()} array.
	 * @param drawId draw definition id, as used by {@link DrawSchedule#getDrawLabel(int)}.
	 * @param asString draw date as a string, e.g. 2010/2/1
	 */
	public DrawDateImpl(final int drawNumber, final int year, final int weekOfYear, final DayOfWeek dayOfWeek,
	 final int dayIndex, final int drawId, final String asString) {
		this(drawNumber, year, weekOfYear, dayOfWeek, dayIndex, drawId,
			asString, false);
	}

	/** Creates date definition based on year, week of year and day of week.
	 * @param drawNumber number of the draw (this number should be greater
	 * than 0 only if {@link DrawSchedule#isDrawNumberUsed()} is true.
	 * @param year year of draw
	 * @param weekOfYear week of draw (see {@link Calendar#WEEK_OF_YEAR}) definition
	 * @param dayOfWeek day of week
	 * @param dayIndex index of day of week in the list
	 * of dayOfWeek defined in the {@link DrawSchedule}.
	 * It is index of the selected value in the {@link DrawSchedule#getDaysOfWeek()} array.
	 * @param drawId draw definition id, as used by {@link DrawSchedule#getDrawLabel(int)}.
	 * @param asString draw date as a string, e.g. 2010/2/1
	 * @param isJackpotWinner whether this date is connected with a jackpot win
	 */
	public DrawDateImpl(final int drawNumber, final int year, final int weekOfYear, final DayOfWeek dayOfWeek,
	 final int dayIndex, final int drawId, final String asString, final boolean isJackpotWinner) {
		this.dateType = DateType.YearAndWeek;
		this.year = year;
		this.weekOfYear = weekOfYear;
		this.dayOfWeek = dayOfWeek;
		this.dayIndex = dayIndex;
		this.drawId = drawId;
		this.drawNumber = drawNumber;
		this.asString = asString;

		// The calendar date is rebuilt from year, week and weekday using the default Calendar's
		// week rules.
		final Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.WEEK_OF_YEAR, weekOfYear);		
		c.set(Calendar.DAY_OF_WEEK, dayOfWeek.getCalendarIndex());
		this.calendarDate = c.getTime();
		this.isJackpotWinner = isJackpotWinner;
	}

	/**
	 * Copies all fields unchanged; used by toJackpotWinnerDate so nothing is recalculated.
	 */
	private DrawDateImpl(final DateType dateType, final int drawNumber, final Date calendarDate,
	 final int year, final int weekOfYear, final DayOfWeek dayOfWeek, final int dayIndex,
	 final int drawId, final String asString, final boolean isJackpotWinner) {
		this.dateType = dateType;
		this.drawNumber = drawNumber;
		this.calendarDate = calendarDate;
		this.year = year;
		this.weekOfYear = weekOfYear;
		this.dayOfWeek = dayOfWeek;
		this.dayIndex = dayIndex;
		this.drawId = drawId;
		this.asString = asString;
		this.isJackpotWinner = isJackpotWinner;
	}

	/** Gets a month for which this date is defined.
	 * @return month (ranges 0 to 11)
	 * @see Calendar#MONTH
	 */
	public int getMonth() {
		final Calendar c = Calendar.getInstance();
		c.clear();
		c.setTime(this.calendarDate);
		return c.get(Calendar.MONTH);
	}

	/** Gets a day of month for which this date is defined.
	 * @return day of month (ranges from 1)
	 * @see Calendar#DAY_OF_MONTH
	 */
	public int getDayOfMonth() {
		final Calendar c = Calendar.getInstance();
		c.clear();
		c.setTime(this.calendarDate);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/** Gets an index of related day of week in the array
	 * {@link DrawSchedule#getDaysOfWeek()} record.
	 * @return index of related day of week in the array
	 * {@link DrawSchedule#getDaysOfWeek()}
	 */
	public int getDayIndex() {
		return this.dayIndex;
	}

	/** Gets an id of draw display definition defined in the parent
	 * {@link DrawSchedule}, as used by {@link DrawSchedule#getDrawLabel(int)}.
	 * @return an id of draw display definition
	 */
	public int getDrawId() {
		return this.drawId;
	}

	/** Gets a day of week for this date definition.
	 * @return day of week for this date definition
	 */
	public DayOfWeek getDayOfWeek() {
		return this.dayOfWeek;
	}

	/** Gets a week number for this date definition.
	 * @return week number for this date definition
	 */
	public int getWeekOfYear() {
		return this.weekOfYear;
	}

	/** Gets a year for this date definition.
	 * @return year for this date definition
	 */
	public int getYear() {
		return this.year;
	}

	/** Gets a draw number. This number is used only if
	 * {@link DrawSchedule#isDrawNumberUsed()} is true.
	 * @return draw number
	 */
	public int getDrawNumber() {
		return this.drawNumber;
	}

	/** Gets a calendar date for this object. This date should be
	 * read only if {@link DrawSchedule#getDateType()} is {@link DateType#YearAndMonthAndDay}.
	 * @return calendar date for this object
	 */
	public Date getCalendarDate() {
		// Returns a copy so callers cannot change the stored date.
		return new Date(this.calendarDate.getTime());
	}

	/** Gets whether the date is connected with a jackpot win.
	 * @return true if the date is connected with a jackpot win
	 */
	public boolean isJackpotWinner() {
		return this.isJackpotWinner;
	}

	@Override
	public String toString() {
		return this.asString;
	}

	/** Compares this date with another date.
	 * @param o the object to be compared
	 * @return negative integer, zero, or a positive integer as this object
	 * is less than, equal to, or greater than the specified object
	 */
	@Override
	public int compareTo(DrawDate o) {
		// Any other DrawDate type, such as getToday's placeholder, sorts after this one.
		if(o instanceof DrawDateImpl == false)
			return -1;
		final DrawDateImpl other = (DrawDateImpl)o;

// use draw number if both values are valid
		if(this.drawNumber > 0 && other.drawNumber > 0)
			return this.drawNumber - other.drawNumber;

		int res = 0;
		if(this.dateType == DateType.YearAndWeek) {
			res = this.year - other.year;
			if(res == 0) {
				res = this.weekOfYear - other.weekOfYear;
				if(res == 0) {
					if(this.dayIndex >= 0 && other.dayIndex >= 0)
						res = this.dayIndex - other.dayIndex;
					else {
						// A negative dayIndex holds the negated first day of week, taken from
						// whichever side carries it. For a Monday start (2), Sunday (1) is moved
						// to 8 so it sorts last. Example: Sunday against Saturday gives 8 - 7 = 1.
						int firstDayOfWeek = this.dayIndex < 0
						 ? this.dayIndex * -1 : other.dayIndex * -1;
						assert firstDayOfWeek >= 0;
						int myIndex = this.dayOfWeek.getCalendarIndex();
						int otherIndex = other.dayOfWeek.getCalendarIndex();
						if(firstDayOfWeek == Calendar.MONDAY) {
							if(myIndex == Calendar.SUNDAY)
								myIndex += 7;
							if(otherIndex == Calendar.SUNDAY)
								otherIndex += 7;
						}
						res = myIndex - otherIndex;
					}
				}
			}
		} else {
			// Both dates are cut to midnight, so this orders whole days only.
			if(this.calendarDate.before(other.calendarDate))
				res = -1;
			else if(this.calendarDate.after(other.calendarDate))
				res = 1;
		}
		if(res == 0) {
			// A negative drawId such as -1 sorts after every real id.
			final int myDrawId = (this.drawId < 0 ? Integer.MAX_VALUE : this.drawId);
			final int otherDrawId = (other.drawId < 0 ? Integer.MAX_VALUE : other.drawId);
			res = myDrawId - otherDrawId;
		}

		return res;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		DrawDateImpl other = (DrawDateImpl) obj;

		// With a draw number set, only the numbers are compared; hashCode follows the same rule.
		if(this.drawNumber > 0)
			return this.drawNumber == other.drawNumber;

		if(this.calendarDate.getTime() != other.calendarDate.getTime()) {
			return false;
		}
		if(this.year != other.year) {
			return false;
		}
		if(this.weekOfYear != other.weekOfYear) {
			return false;
		}
		if(this.dayIndex != other.dayIndex) {
			return false;
		}
		if(this.drawId != other.drawId) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		if(this.drawNumber > 0)
			return this.drawNumber;
		int hash = 7;
		hash = 23 * hash + this.year;
		// The time is taken in whole minutes so it fits an int hash term.
		hash = 23 * hash + (int)(this.calendarDate.getTime() / 1000 / 60);
		hash = 23 * hash + this.weekOfYear;
		hash = 23 * hash + this.dayIndex;
		hash = 23 * hash + this.drawId;
		return hash;
	}

	/**
	 * Returns this object when it is already marked. Otherwise it returns a copy with the same "
	 * $" suffix the factory appends.
	 */
	public DrawDate toJackpotWinnerDate() {
		if(isJackpotWinner())
			return this;

		return new DrawDateImpl(this.dateType, this.drawNumber,
		 this.calendarDate, this.year, this.weekOfYear,
		 this.dayOfWeek, this.dayIndex, this.drawId,
		 this.asString + " $", true);
	}

}

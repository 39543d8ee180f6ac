package com.cyleno.wn;

import com.cyleno.core.api.wn.DrawDate;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**Draw date factory.
 * <p>This factory should be used while creating dates for new games
 * or game versions. You can use it for creating {@link DrawDate}
 * objects and also as iterator over all possible draw dates for
 * this lottery game version.</p>
 */
public final class DrawDateFactory {
	/**
	 * Every check and every string part is driven by this schedule; the factory keeps no other
	 * state.
	 */
	private final DrawSchedule schedule;

	DrawDateFactory(final DrawSchedule schedule) {
		this.schedule = schedule;
	}

	/** Creates DrawDate object from the java date.
	 * @param calendarDate calendar date
	 * @param drawId draw's id
	 * @param jackpotWinner whether this draw is related to jackpot win
	 * @throws IllegalArgumentException if the draw id is invalid
	 * @throws IllegalStateException if {@link DateType#YearAndWeek}
	 * is used for this scheduled draw or draw numbers are used
	 * @see #createDrawDate(int, int, com.cyleno.wn.DayOfWeek, int, boolean) 
	 */
	public DrawDate createDrawDate(Date calendarDate, final int drawId, final boolean jackpotWinner)
	 throws IllegalArgumentException {
		// A date alone cannot give a year/week draw, and a schedule with draw numbers needs the
		// numbered overload.
		if(this.schedule.getDateType() == DateType.YearAndWeek)
			throw new IllegalStateException("Year/Week must be specified.");
		if(this.schedule.isDrawNumberUsed())
			throw new IllegalStateException("Draw number must be specified.");
		return createDateDrawDate(0, calendarDate, drawId, jackpotWinner);
	}

	/** Creates DrawData object from the java date. This version
	 * should be used if {@link DrawSchedule#isDrawNumberUsed()} is true.
	 * @param drawNumber draw number
	 * @param calendarDate date of calendar
	 * @param drawId draw's id
	 * @param jackpotWinner whether this draw is related to jackpot win
	 * @throws IllegalArgumentException if the draw number or draw id is invalid
	 * @throws IllegalStateException if {@link DateType#YearAndWeek}
	 * is used for this scheduled draw
	 * @see #createDrawDate(int, int, com.cyleno.wn.DayOfWeek, int, boolean) 
	 */
	public DrawDate createDrawDate(final int drawNumber, Date calendarDate, final int drawId,
	 final boolean jackpotWinner)
	 throws IllegalArgumentException {
		if(this.schedule.getDateType() == DateType.YearAndWeek)
			throw new IllegalStateException("Year/Week must be specified.");
		// Zero is reserved for "no draw number", so a numbered draw must be 1 or more.
		if(drawNumber < 1)
			throw new IllegalArgumentException("Invalid draw number: " + drawNumber);
		return createDateDrawDate(drawNumber, calendarDate, drawId, jackpotWinner);
	}

	/** Creates DrawData object from the year, week of year, day of week definition.
	 * @param year year of this draw
	 * @param weekOfYear week of this draw (between 1 and 53)
	 * @param dayOfWeek day of week of this draw
	 * @param drawId draw's id, i.e. lowest non-negative value defined in
	 * {@link DrawSchedule#getDrawsFor(com.cyleno.wn.DayOfWeek)} result
	 * @param jackpotWinner whether this draw is related to jackpot win
	 * @throws IllegalArgumentException if the date is invalid
	 * @throws IllegalStateException if {@link DateType#YearAndMonthAndDay}
	 * is used for this scheduled draw or draw numbers are used
	 */
	public DrawDate createDrawDate(final int year, final int weekOfYear, final DayOfWeek dayOfWeek,
	 final int drawId, final boolean jackpotWinner) {
		if(this.schedule.getDateType() == DateType.YearAndMonthAndDay)
			throw new IllegalStateException("Year/Month/Day must be specified.");
		if(this.schedule.isDrawNumberUsed())
			throw new IllegalStateException("Draw number must be specified.");
		return createWeekDrawDate(0, year, weekOfYear, dayOfWeek, drawId, jackpotWinner);
	}

	/** Creates DrawData object from the draw number, year, week of year
	 * and day of week definition.
	 * @param drawNumber draw number
	 * @param year year of this draw
	 * @param weekOfYear week of this draw (between 1 and 53)
	 * @param dayOfWeek day of week of this draw
	 * @param drawId draw's id, i.e. lowest non-negative value defined in
	 * {@link DrawSchedule#getDrawsFor(com.cyleno.wn.DayOfWeek)} result
	 * @param jackpotWinner whether this draw is related to jackpot win
	 * @throws IllegalArgumentException if the date is invalid
	 * @throws IllegalStateException if {@link DateType#YearAndMonthAndDay}
	 * is used for this scheduled draw
	 */
	public DrawDate createDrawDate(final int drawNumber, final int year, final int weekOfYear,
	 final DayOfWeek dayOfWeek, final int drawId, final boolean jackpotWinner) {
		if(this.schedule.getDateType() == DateType.YearAndMonthAndDay)
			throw new IllegalStateException("Year/Month/Day must be specified.");
		if(drawNumber < 1)
			throw new IllegalArgumentException("Invalid draw number: " + drawNumber);
		return createWeekDrawDate(drawNumber, year, weekOfYear, dayOfWeek, drawId, jackpotWinner);
	}

	/** Creates iterator over all valid draw dates (only past and present
	 * dates are included) for this schedule.
	 * @return iterator over past and present draw dates
	 * @see DrawSchedule#getFirstDrawDate() 
	 */
	public Iterator<DrawDate> iterator() {
		if(this.schedule.getDateType() == DateType.YearAndWeek)
			return new WeekIterator(this.schedule.getFirstDrawDate());
		return new DateIterator(this.schedule.getFirstDrawDate());
	}

	DrawDate createWeekDrawDate(final int drawNumber, final int year, final int weekOfYear, DayOfWeek dayOfWeek,
	 final int drawId, boolean isJackpotWinner)
	 throws IllegalArgumentException {
		// Bounds are inclusive: 1900 and 3000 pass.
		if(year < 1900 || year > 3000)
			throw new IllegalArgumentException("Invalid year of draw: " + year);
		if(weekOfYear < 1 || weekOfYear > 53)
			throw new IllegalArgumentException("Invalid week of draw: " + weekOfYear);
		int dayIndex = -1;
		final DayOfWeek[] drawDays = this.schedule.getDaysOfWeek();
		for(int i = 0; i < drawDays.length; i++) {
			if(dayOfWeek == drawDays[i]) {
				dayIndex = i;
				break;
			}
		}
		// A day that is not a draw day gets the negated calendar index of the schedule's first day
		// of week, e.g. -2 for a Monday start. DrawDateImpl.compareTo reads this back to order
		// days within the week.
		if(dayIndex < 0)
			dayIndex = -1 * this.schedule.getFirstDayOfWeek().getCalendarIndex();
		// Only the upper bound is checked; negative ids such as -1 from getToday pass.
		if(drawId >= this.schedule.getDrawLabelCount())
			throw new IllegalArgumentException("Invalid draw id: " + drawId);

// string representation
		final StringBuilder buffer = new StringBuilder();
		if(this.schedule.isDrawNumberUsed()) {
			buffer.append(drawNumber);
			buffer.append('.');
			buffer.append(' ');
		}
		buffer.append(year);
		buffer.append('/');
		buffer.append(weekOfYear);
		// The day name is shown only when the week holds more than one draw day.
		if(drawDays.length > 1) {
			buffer.append(' ');
			buffer.append(dayOfWeek.toString());
		}
		// A label is added only when the schedule has several and this one is non-empty.
		if(this.schedule.getDrawLabelCount() > 1) {
			final String label = this.schedule.getDrawLabel(drawId);
			if(label.length() > 0) {
				buffer.append(' ');
				buffer.append(label);
			}
		}
		// The same " $" suffix is added by DrawDateImpl.toJackpotWinnerDate.
		if(isJackpotWinner)
			buffer.append(" $");

		return new DrawDateImpl(drawNumber, year, weekOfYear, dayOfWeek, dayIndex, drawId, buffer.toString(),   isJackpotWinner);
	}

	DrawDate createDateDrawDate(final int drawNumber, final Date calendarDate, final int drawId,
	 final boolean isJackpotWinner) throws IllegalArgumentException {
		if(drawId >= this.schedule.getDrawLabelCount())
			throw new IllegalArgumentException("Invalid draw id: " + drawId);

// string representation
		final StringBuilder buffer = new StringBuilder();
		if(this.schedule.isDrawNumberUsed()) {
			buffer.append(drawNumber);
			buffer.append('.');
			buffer.append(' ');
		}

		final Calendar c = Calendar.getInstance();
		c.clear();
		c.setLenient(true);
		c.setTime(calendarDate);
		String strDate = "n/a";
		// A formatting failure is logged and the text stays "n/a". ThreadDeath is rethrown so a
		// stopped thread is not swallowed.
		try {
			strDate = this.schedule.getDatePattern().format(c.getTime());
		} catch(final ThreadDeath td) {
			throw td;
		} catch(final Throwable ex) {
			Logger.getLogger(DrawDateFactory.class.getName()).log(Level.INFO,
							"Error while reading draw date: " + calendarDate, ex);
		}
		buffer.append(strDate);

		int dayIndex = -1;
		// Unlike the week variant, a non-draw day keeps dayIndex -1 here.
		final DayOfWeek dayOfWeek = DayOfWeek.fromInt(c.get(Calendar.DAY_OF_WEEK));
		final DayOfWeek[] drawDays = this.schedule.getDaysOfWeek();
		for(int i = 0; i < drawDays.length; i++) {
			if(dayOfWeek == drawDays[i]) {
				dayIndex = i;
				break;
			}
		}
		if(this.schedule.getDrawLabelCount() > 1) {
			final String label = this.schedule.getDrawLabel(drawId);
			if(label.length() > 0) {
				buffer.append(' ');
				buffer.append(label);
			}
		}
		if(isJackpotWinner)
			buffer.append(" $");

		return new DrawDateImpl(drawNumber, calendarDate, dayIndex, drawId,
						buffer.toString(),   isJackpotWinner);
	}

	/** Gets a type of the date used for this scheduled draw.
	 * @return a type of the date used for this scheduled draw
	 */
	public DateType getDateType() {
		return this.schedule.getDateType();
	}

	/** Gets a {@link DrawDate} definition for today. For week based
	 * schedules the week number is corrected at the end of a year,
	 * when the calendar already reports a low week number that
	 * belongs to the next year.
	 * @return draw date for today
	 */
	public DrawDate getToday() {
		// Schedules with draw numbers have no "today" draw. This placeholder compares greater than
		// any date.
		if(this.schedule.isDrawNumberUsed()) {
			return new DrawDate() {
				@Override
				public int compareTo(DrawDate o) {
					return 1;
				}
			};
		}
		// A drawId of -1 marks "no specific draw"; compareTo sorts it after every real id on the
		// same day.
		if(getDateType() == DateType.YearAndMonthAndDay)
			return createDrawDate(new Date(), -1, false);

		final Calendar c = Calendar.getInstance();
		final int year = c.get(Calendar.YEAR);
		int week = c.get(Calendar.WEEK_OF_YEAR);
		final DayOfWeek dayOfWeek = DayOfWeek.fromInt(c.get(Calendar.DAY_OF_WEEK));

// previous week
		c.add(Calendar.DAY_OF_YEAR, -7);
		final int prevWeek = c.get(Calendar.WEEK_OF_YEAR);
		final int prevYear = c.get(Calendar.YEAR);
		if(prevYear == year && prevWeek - week > 10 && prevWeek < 53)
			week = prevWeek + 1;

		return createDrawDate(year, week, dayOfWeek, -1, false);
	}

	/**
	 * Walks calendar days from the first draw date up to today. hasNext advances and next only
	 * builds the value, so hasNext may be called repeatedly. next called twice without hasNext
	 * returns the same draw.
	 */
	private class DateIterator implements Iterator<DrawDate> {
		private final Calendar currentDate;
		private final Calendar toDay;
		private int dayIndex = -1;
		private int drawIndex = -1;
		private int drawLabelIndex = -1;
		private int drawNumber = 0;
		private boolean moveToNextDraw = true;

		private DateIterator(final Date firstDate) {
			this.currentDate = Calendar.getInstance();
			this.currentDate.clear();
			this.currentDate.setLenient(false);
			this.currentDate.setTime(firstDate);

// convert today to 00:00:00.000000000 to make proper
// comparisons with current date
			this.toDay = Calendar.getInstance();
			final int year = this.toDay.get(Calendar.YEAR);
			final int month = this.toDay.get(Calendar.MONTH);
			final int dayOfMonth = this.toDay.get(Calendar.DAY_OF_MONTH);
			this.toDay.clear();
			this.toDay.set(year, month, dayOfMonth);
		}

		@Override
		public boolean hasNext() {
			if(this.moveToNextDraw) {
// go to next draw
// first move by one draw
				this.moveToNextDraw = false;
				this.drawNumber++;

// iterate over draw labels for single draw day
				if(this.drawLabelIndex < 0
				 || ++this.drawLabelIndex >= schedule.countDrawsInDrawDay(this.dayIndex)) {
					this.drawLabelIndex = 0;

// move date to the next draw day
					if(++this.dayIndex >= schedule.getDrawDayCount()) {
						this.dayIndex = 0;
						// With one draw day the current date already sits on that weekday. Without
						// this extra day the loop below would not move and the same date would
						// repeat.
						if(schedule.getDrawDayCount() == 1)
							this.currentDate.add(Calendar.DAY_OF_MONTH, 1);
					}

					final DayOfWeek dayOfWeek
					 = schedule.getDaysOfWeek()[this.dayIndex];
					// Moves forward at most six days to the next scheduled weekday.
					while(this.currentDate.get(Calendar.DAY_OF_WEEK)
					 != dayOfWeek.getCalendarIndex())
						this.currentDate.add(Calendar.DAY_OF_MONTH, 1);
				}

// select index of the next draw
				if(schedule.getDrawLabelCount() == 0)
					this.drawIndex = -1;
				else {
					final DayOfWeek dayOfWeek = schedule.getDaysOfWeek()[this.dayIndex];
					final int[] indexes = schedule.getDrawsFor(dayOfWeek);
					if(null != indexes && this.drawLabelIndex < indexes.length)
						this.drawIndex = indexes[this.drawLabelIndex];
					else
						this.drawIndex = 0;
				}
			}
			// Iteration ends once the date passes today.
			return !this.currentDate.after(this.toDay);
		}

		@Override
		public DrawDate next() {
			this.moveToNextDraw = true;
			return createDateDrawDate(schedule.isDrawNumberUsed()
			 ? this.drawNumber : 0, this.currentDate.getTime(), this.drawIndex, false);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Advances in whole weeks. The weekday inside the week is resolved only in next().
	 */
	private class WeekIterator implements Iterator<DrawDate> {
		private final Calendar currentDate;
		private final Calendar toDay;
		private int dayIndex = -1;
		private int drawIndex = -1;
		private int drawNumber = 0;
		private boolean moveToNextDraw = true;

		private WeekIterator(final Date firstDate) {
			this.currentDate = Calendar.getInstance();
			this.currentDate.clear();
			this.currentDate.setLenient(false);
			this.currentDate.setTime(firstDate);

// convert today to 00:00:00.000000000 to make proper
// comparisons with calendar date
			this.toDay = Calendar.getInstance();
			final int year = this.toDay.get(Calendar.YEAR);
			final int month = this.toDay.get(Calendar.MONTH);
			final int dayOfMonth = this.toDay.get(Calendar.DAY_OF_MONTH);
			this.toDay.clear();
			this.toDay.set(year, month, dayOfMonth);
		}

		@Override
		public boolean hasNext() {
			if(this.moveToNextDraw) {
// go to next draw
// first move by one draw
				this.moveToNextDraw = false;
				this.drawNumber++;

// iterate over draw labels for single draw day
				if(this.drawIndex < 0
				 || ++this.drawIndex >= schedule.countDrawsInDrawDay(this.dayIndex)) {
					// Label indexes restart for each draw day, or stay -1 when the schedule has no
					// labels.
					this.drawIndex = schedule.getDrawLabelCount() == 0 ? -1 : 0;

// move date by one week
					if(this.dayIndex < 0)
						this.dayIndex = 0;
					else if(++this.dayIndex >= schedule.getDrawDayCount()) {
						this.dayIndex = 0;
						this.currentDate.add(Calendar.DAY_OF_YEAR, 7);
					}
				}
			}
			return !this.currentDate.after(this.toDay);
		}

		@Override
		public DrawDate next() {
			this.moveToNextDraw = true;
			int year = this.currentDate.get(Calendar.YEAR);
			int week = this.currentDate.get(Calendar.WEEK_OF_YEAR);

// iterate over dates in the week till next requested week day will be found
			final Calendar nextDate = Calendar.getInstance();
			nextDate.setTime(this.currentDate.getTime());
			final int dayOfWeek
			 = schedule.getDaysOfWeek()[this.dayIndex].getCalendarIndex();
			while(nextDate.get(Calendar.DAY_OF_WEEK) != dayOfWeek)
				nextDate.add(Calendar.DAY_OF_YEAR, 1);

			// If the draw weekday falls into January, the draw belongs to week 1 of the new year.
			// Example: Monday 30 Dec with a Friday draw gives 3 Jan and week 1.
			int nextYear = nextDate.get(Calendar.YEAR);
			if(nextYear == year + 1) {
				year = nextYear;
				week = 1;
			}
			final DayOfWeek drawDay = schedule.getDaysOfWeek()[this.dayIndex];
			final int[] indexes = schedule.getDrawsFor(drawDay);
			final int drawId = this.drawIndex < 0 ? -1
			 : (null != indexes && this.drawIndex < indexes.length ? indexes[this.drawIndex] : 0);
			return createWeekDrawDate(schedule.isDrawNumberUsed()
			 ? this.drawNumber : 0, year, week,
			 drawDay, drawId, false);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

}

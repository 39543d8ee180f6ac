/*
 * Builds draw dates from a DrawSchedule, keyed either by calendar date or by year, week and
 * weekday, and walks through every scheduled draw from the schedule's first draw date up to today.
 * The public createDrawDate overloads check that their arguments fit the schedule's date type and
 * numbering, then hand off to createWeekDrawDate or createDateDrawDate. Those two validate ranges,
 * find the weekday's position among the schedule's draw days and compose the display text.
 * iterator picks WeekIterator or DateIterator by date type; each keeps a position that hasNext
 * advances and next turns into a draw date, so hasNext must run before each next.
 */
package com.cyleno.wn;

import com.cyleno.core.api.wn.DrawDate;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public final class DrawDateFactory {
	
	private final DrawSchedule schedule;
	
	DrawDateFactory(DrawSchedule schedule) {
		this.schedule = schedule;
	}
	
	/**
	 * For date schedules without draw numbers; the draw number is passed on as 0.
	 */
	public DrawDate createDrawDate(Date calendarDate, int drawId) throws IllegalArgumentException {
		if (schedule.getDateType()==DateType.YearAndWeek) {
			throw new IllegalStateException("Year/Week must be specified.");
		} else if (schedule.isDrawNumberUsed()) {
			throw new IllegalStateException("Draw number must be specified.");
		}
		return createDateDrawDate(0, calendarDate, drawId);
	}

	/**
	 * The draw number must be at least 1, and the date-type check comes first.
	 */
	public DrawDate createDrawDate(int drawNumber, Date calendarDate, int drawId) throws IllegalArgumentException {
		if (schedule.getDateType()==DateType.YearAndWeek) {
			throw new IllegalStateException("Year/Week must be specified.");
		} else if (drawNumber < 1) {
			throw new IllegalArgumentException("Invalid draw number: " + drawNumber);
		}
		return createDateDrawDate(drawNumber, calendarDate, drawId);
	}
	
	/**
	 * The week counterpart of the date overload without a draw number, with the same checks.
	 */
	public DrawDate createDrawDate(int year, int weekOfYear, DayOfWeek dayOfWeek, int drawId) {
		if (schedule.getDateType()==DateType.YearAndMonthAndDay) {
			throw new IllegalStateException("Year/Month/Day must be specified.");
		} else if (schedule.isDrawNumberUsed()) {
			throw new IllegalStateException("Draw number must be specified.");
		}
		return createWeekDrawDate(0, year, weekOfYear, dayOfWeek, drawId);
	}

	public DrawDate createDrawDate(int drawNumber, int year, int weekOfYear, DayOfWeek dayOfWeek, int drawId) {
		if (schedule.getDateType()==DateType.YearAndMonthAndDay) {
			throw new IllegalStateException("Year/Month/Day must be specified.");
		} else if (drawNumber < 1) {
			throw new IllegalArgumentException("Invalid draw number: " + drawNumber);
		}
		return createWeekDrawDate(drawNumber, year, weekOfYear, dayOfWeek, drawId);
	}
	
	public Iterator<DrawDate> iterator() {
		if (schedule.getDateType()==DateType.YearAndWeek) {
			return new WeekIterator(schedule.getFirstDrawDate());
		}
		return new DateIterator(schedule.getFirstDrawDate());
	}
	
	/**
	 * The year must lie in 1900 to 3000 and the week in 1 to 53, and drawId must be below the
	 * label count. A weekday that is not a draw day is kept with position -1 rather than rejected.
	 */
	DrawDate createWeekDrawDate(int drawNumber, int year, int weekOfYear, DayOfWeek dayOfWeek, int drawId) throws IllegalArgumentException {
		if (year < 1900 || year > 3000) {
			throw new IllegalArgumentException("Invalid year of draw: " + year);
		} else if (weekOfYear <1 || weekOfYear > 53) {
			throw new IllegalArgumentException("Invalid week of draw: " + weekOfYear);
		}
		int dayIndex = -1;
		final DayOfWeek[] drawDays = schedule.getDaysOfWeek();
		for (int i=0; i<drawDays.length; ++i) {
			if (dayOfWeek==drawDays[i]) {
				dayIndex = i;
				break;
			}
		}
		if (drawId >= schedule.getDrawLabelCount()) {
			throw new IllegalArgumentException("Invalid draw id: " + drawId);
		}
		// The text is built as number, year/week, weekday and then label, and each part is added
		// only under its condition; for example, draw 12 in week 7 on a numbered schedule with two
		// draw days gives "12. ", then the year, "/7" and the short day name.
		StringBuilder buffer = new StringBuilder();
		if (schedule.isDrawNumberUsed()) {
			buffer.append(drawNumber).append('.').append(' ');
		}
		buffer.append(year).append('/').append(weekOfYear);
		if (drawDays.length > 1) {
			buffer.append(' ').append(dayOfWeek.toString()); 
		}
		if (schedule.getDrawLabelCount() > 1) {
			String label = schedule.getDrawLabel(drawId);
			if (label.length() > 0) {
				buffer.append(' ').append(label);
			}
		}
		return new DrawDateImpl(drawNumber, year, weekOfYear, dayOfWeek, dayIndex, drawId, buffer.toString());
	}
	
	DrawDate createDateDrawDate(int drawNumber, Date calendarDate, int drawId) throws IllegalArgumentException {
		// drawId must be below the label count; no other argument is checked here.
		if (drawId >= schedule.getDrawLabelCount()) {
			throw new IllegalArgumentException("Invalid draw id: " + drawId);
		}
		StringBuilder buffer = new StringBuilder();
		if (schedule.isDrawNumberUsed()) {
			buffer.append(drawNumber).append('.').append(' ');
		}
		// This calendar supplies only the weekday and the pattern text, while the date itself is
		// stored as passed.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.setLenient(true);
		c.setTime(calendarDate);
		buffer.append(schedule.getDatePattern().format(c.getTime()));
		int dayIndex = -1;
		// A date that falls on no draw day still gets a draw date, with position -1.
		DayOfWeek dayOfWeek = DayOfWeek.fromInt(c.get(Calendar.DAY_OF_WEEK));
		final DayOfWeek[] drawDays = schedule.getDaysOfWeek();
		for (int i=0; i<drawDays.length; ++i) {
			if (dayOfWeek==drawDays[i]) {
				dayIndex = i;
				break;
			}
		}
		if (schedule.getDrawLabelCount() > 1) {
			String label = schedule.getDrawLabel(drawId);
			if (label.length() > 0) {
				buffer.append(' ').append(label);
			}
		}
		return new DrawDateImpl(drawNumber, calendarDate, dayIndex, drawId, buffer.toString());
	}
	
	public DateType getDateType() { return schedule.getDateType(); }
	
	/**
	 * Each branch calls only an overload whose checks it already satisfies: numbered schedules
	 * never reach them, and each date type goes to its own overload with drawId -1.
	 */
	public DrawDate getToday() {
		if (schedule.isDrawNumberUsed()) {
			return new DrawDate() {
				// Returns 1 for any argument, so as the receiver it orders after every draw date.
				@Override public int compareTo(DrawDate o) {
					return 1;
				}
			};
		} else if (getDateType()==DateType.YearAndMonthAndDay) {
			return createDrawDate(new Date(), -1);
		} else {
			Calendar c = Calendar.getInstance();
			return createDrawDate(c.get(Calendar.YEAR), c.get(Calendar.WEEK_OF_YEAR), DayOfWeek.fromInt(c.get(Calendar.DAY_OF_WEEK)), -1);
		}
	}
	
	private class WeekIterator implements Iterator<DrawDate> {
		private final Calendar currentDate, toDay;
		private int dayIndex = -1, drawIndex = -1, drawNumber = 0;
		private boolean moveToNextDraw = true;
		
		/**
		 * The position starts before the first draw, with indices -1 and number 0, so the first
		 * hasNext lands on the first draw day of the first date.
		 */
		private WeekIterator(Date firstDate) {
			currentDate = Calendar.getInstance();
			currentDate.clear();
			currentDate.setLenient(false);
			currentDate.setTime(firstDate);
			// Today at midnight, so draws dated today still pass the after test.
			toDay = Calendar.getInstance();
			int year = toDay.get(Calendar.YEAR), 
				month = toDay.get(Calendar.MONTH), 
				dayOfMonth = toDay.get(Calendar.DAY_OF_MONTH);
			toDay.clear();
			toDay.set(year, month, dayOfMonth);
		}
		@Override
		public boolean hasNext() {
			// Advances only once after each next, so repeated hasNext calls give the same answer
			// without skipping draws. With draw days Tue and Fri, each counting one draw, the
			// first call gives day 0, the second day 1, and the third wraps to day 0 and moves one
			// week ahead.
			if (moveToNextDraw) {
				moveToNextDraw = false; // invalidate
				// next draw number
				++drawNumber;
				// next draw day
				if (drawIndex < 0 || 
					++drawIndex >= schedule.countDrawsInDrawDay(dayIndex)) {
					// Next draw/day
					drawIndex = (schedule.getDrawLabelCount() == 0 ? -1 : 0);
					// Next dayIndex
					if (++dayIndex >= schedule.getDrawDayCount()) {
						dayIndex = 0;
						// Next week
						currentDate.add(Calendar.WEEK_OF_YEAR, 1);
					}
				}
			}
			return !currentDate.after(toDay);
		}
		@Override
		public DrawDate next() {
			moveToNextDraw = true;
			// The year and week come from the current date and the weekday from the schedule, so
			// the date's own weekday plays no part here.
			return createWeekDrawDate(
				schedule.isDrawNumberUsed() ? drawNumber : 0, 
				currentDate.get(Calendar.YEAR),
				currentDate.get(Calendar.WEEK_OF_YEAR),
				schedule.getDaysOfWeek()[dayIndex],
				drawIndex);
		}
		@Override
		public void remove() { throw new UnsupportedOperationException(); }
	}
	
	private class DateIterator implements Iterator<DrawDate> {
		private final Calendar currentDate, toDay;
		private int dayIndex = -1, drawIndex = -1, drawNumber = 0;
		private boolean moveToNextDraw = true;
		
		private DateIterator(Date firstDate) {
			currentDate = Calendar.getInstance();
			currentDate.clear();
			currentDate.setLenient(false);
			currentDate.setTime(firstDate);
			toDay = Calendar.getInstance();
			int year = toDay.get(Calendar.YEAR), 
				month = toDay.get(Calendar.MONTH), 
				dayOfMonth = toDay.get(Calendar.DAY_OF_MONTH);
			toDay.clear();
			toDay.set(year, month, dayOfMonth);
		}
		@Override
		public boolean hasNext() {
			if (moveToNextDraw) {
				moveToNextDraw = false; // invalidate
				// next draw number
				++drawNumber;
				// next draw day
				if (drawIndex < 0 || 
					++drawIndex >= schedule.countDrawsInDrawDay(dayIndex)) {
					// Next draw
					drawIndex = (schedule.getDrawLabelCount() == 0 ? -1 : 0);
					// Next dayIndex
					if (++dayIndex >= schedule.getDrawDayCount()) {
						dayIndex = 0;
						// Next day
						if (schedule.getDrawDayCount() == 1)
							currentDate.add(Calendar.DATE, 1);
					}
					// next valid drawDay
					final DayOfWeek dayOfWeek = schedule.getDaysOfWeek()[dayIndex];
					// Walks forward to the next date on the current draw day's weekday; for
					// example, going from a Saturday to Wednesday moves it four days. On the first
					// call firstDate stays put if it already falls on that weekday.
					while (currentDate.get(Calendar.DAY_OF_WEEK) != dayOfWeek.getCalendarIndex()) {
						currentDate.add(Calendar.DATE, 1);
					}
				}
			}
			return !currentDate.after(toDay);
		}
		@Override
		public DrawDate next() {
			moveToNextDraw = true;
			// Draw numbers are counted on every schedule but passed on only for schedules that use
			// them.
			return createDateDrawDate(
				schedule.isDrawNumberUsed() ? drawNumber : 0, 
				currentDate.getTime(),
				drawIndex);
		}
		@Override
		public void remove() { throw new UnsupportedOperationException(); }
	}

}

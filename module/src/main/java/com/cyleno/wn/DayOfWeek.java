/*
 * Maps the seven weekdays to java.util.Calendar day constants and back, with a locale-dependent
 * short name for display and a fixed lowercase English id for parsing.
 */
package com.cyleno.wn;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public enum DayOfWeek {
	
	Mon(Calendar.MONDAY),
	Tue(Calendar.TUESDAY),
	Wed(Calendar.WEDNESDAY),
	Thu(Calendar.THURSDAY),
	Fri(Calendar.FRIDAY),
	Sat(Calendar.SATURDAY),
	Sun(Calendar.SUNDAY),
	;
	
	private final int calendarIndex;
	private final String asString;
	
	/**
	 * Moves a calendar set to the current time onto the given weekday and formats it with pattern
	 * EE, so asString is the short day name in the default locale, fixed when the enum loads.
	 */
	DayOfWeek(int calendarIndex) { 
		this.calendarIndex = calendarIndex;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_WEEK, calendarIndex);
		this.asString = new SimpleDateFormat("EE").format(c.getTime());
	}

	@Override
	public String toString() { return asString; }
	
	int getCalendarIndex() { return calendarIndex; }

	/** The lowercase three-letter English name that fromString reads back ("mon".."sun"). */
	public String toId() { return name().toLowerCase(java.util.Locale.ENGLISH); }

	/**
	 * Expects the lowercase form that toId gives; any other string, including null or a
	 * capitalized name, yields Sun.
	 */
	static DayOfWeek fromString(String strEnglishDayOfWeek) {
		if ("mon".equals(strEnglishDayOfWeek)) return Mon;
		if ("tue".equals(strEnglishDayOfWeek)) return Tue;
		if ("wed".equals(strEnglishDayOfWeek)) return Wed;
		if ("thu".equals(strEnglishDayOfWeek)) return Thu;
		if ("fri".equals(strEnglishDayOfWeek)) return Fri;
		if ("sat".equals(strEnglishDayOfWeek)) return Sat;
		return Sun;
	}
	
	/**
	 * Rejects any value outside Calendar.SUNDAY to Calendar.SATURDAY.
	 */
	public static DayOfWeek fromInt(int calendarDayOfWeek) {
		switch (calendarDayOfWeek) {
		case Calendar.SUNDAY:
			return Sun;
		case Calendar.MONDAY:
			return Mon;
		case Calendar.TUESDAY:
			return Tue;
		case Calendar.WEDNESDAY:
			return Wed;
		case Calendar.THURSDAY:
			return Thu;
		case Calendar.FRIDAY:
			return Fri;
		case Calendar.SATURDAY:
			return Sat;
		default:
			throw new IllegalArgumentException("Invalid day of draw: " + calendarDayOfWeek);
		}
	}

	/**
	 * Builds a seven-day week starting on Sunday or Monday: Sun gives Sun followed by Mon to Sat,
	 * and Mon gives Mon to Sat followed by Sun.
	 */
	public static DayOfWeek[] week(DayOfWeek firstDayOfWeek) {
		assert (firstDayOfWeek==Sun || firstDayOfWeek==Mon);
		DayOfWeek[] res = new DayOfWeek[7];
		int index = 0;
		if (firstDayOfWeek.equals(Sun))
			res[index++] = Sun;
		for (int day=Calendar.MONDAY; day<=Calendar.SATURDAY; ++day) {
			res[index++] = DayOfWeek.fromInt(day);
		}
		if (firstDayOfWeek.equals(Mon))
			res[index++] = Sun;
		return res;
	}
	
}

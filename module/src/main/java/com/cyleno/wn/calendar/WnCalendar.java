/*
 * Contract for a lottery's draw calendar. It covers the number of draws per day and draw days, how
 * day indexes map to Calendar days of week, and the names and patterns that describe dates. It
 * also covers creating, parsing and ordering dates, and the selection panels built over them.
 */
package com.cyleno.wn.calendar;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InvalidWNDateException;
import com.cyleno.wn.ui.WnSelectionPanel;
import java.util.Comparator;
import ver4.com.cyleno.wn.calendar.WnDate;

/**
 * A lottery's draw calendar: its draw days and draws per day, their names, the date patterns, and the
 * panels that select draws from it.
 */
public interface WnCalendar {

	void initialize(Lottery lot) throws ApplicationException;

	WnDate createDate();

	WnDate parse(String date2Parse, String mask) throws InvalidWNDateException;

	WnDate getStartDate();

	int getDrawPerDayCount();

	int getDayCount();

	int dayIndex2DayOfWeek(int dayIndex);

	/**
	 * Day indexes count draw days from 0, while days of week are java.util.Calendar values;
	 * WnCalendarImpl answers -1 for a day that is not a draw day.
	 */
	int dayOfWeek2DayIndex(int dayOfWeek);

	boolean usingWeekNumberDates();

	String getShortDateFormatPattern();

	String getLongDateFormatPattern();

	String getShortWNDateDescriptionPattern();

	String getLongWNDateDescriptionPattern();

	String drawIndex2ShortName(int drawIndex);

	String drawIndex2LongName(int drawIndex);

	String dayIndex2ShortName(int dayIndex);

	String dayIndex2LongName(int dayIndex);

	Comparator getDateNaturalOrderComparator();

	Comparator getDateReverseOrderComparator();

	WnSelectionPanel createSelectionPanel(int type, String settingsKey);

	WnSelectionPanel createFullSelectionPanel(String settingsKey);
}

package ver4.com.cyleno.wn.calendar;

import java.util.Comparator;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.InvalidWNDateException;

/**
 * Interface for WN Date creation
 */
public interface WnCalendar {

	// Fields used to format a WnDate
	public static final String LONG_DRAW_NAME_FIELD = "%LONG_DRAW%";  
	public static final String SHORT_DRAW_NAME_FIELD = "%SHORT_DRAW%";  

	public static final String LONG_DAY_NAME_FIELD = "%LONG_DAY%";  
	public static final String SHORT_DAY_NAME_FIELD = "%SHORT_DAY%";  
					
	public static final String WEEK_FIELD = "%WEEK%"; // Needed only if calendar uses week number descriptions

	public static final String LONG_YEAR_FIELD = "%LONG_YEAR%";   // Includes year number
	public static final String SHORT_YEAR_FIELD = "%SHORT_YEAR%";   // Drops century info if included

	public static final String LONG_DATE_FIELD = "%LONG_DATE%";   
	public static final String SHORT_DATE_FIELD = "%SHORT_DATE%";   
						
	/**
	 * Completes setup after construction. In WnCalendarImpl it parses the start date, so
	 * getStartDate returns null until this runs.
	 */
	void initialize(Lottery lot) throws ApplicationException;
	
	/**
	 * Creates an empty date; the implementations shown return a new WnDateImpl on each call.
	 */
	WnDate createDate();

	/**
	 * Returns the start date for this calendar. One should use the start date, instead of 
	 * hardwiring the first date in data exports
	 * 
	 */
	WnDate getStartDate();
	
	/**
	 * Returns the number of different draws per day
	 * 
	 */
	int getDrawPerDayCount();
	
	/**
	 * Returns the number of days in day names array
	 * 
	 */
	int getDayCount();
	
	/**
	 * Util to translate from day index to day of week
	 * 
	 */
	int dayIndex2DayOfWeek(int dayIndex);
	
	/**
	 * Util to translate from day of week to day index
	 * 
	 */
	int dayOfWeek2DayIndex(int dayOfWeek);

	/**
	 * Some lotteries have WN dates composed of week number in year and day of week. Others have day
	 * of month. Some have a custom description pattern.
	 * 
	 */
	boolean usingWeekNumberDates();
	
	/**
	 * Returns the format pattern for formatting the date as "short date"
	 * 
	 */
	String getShortDateFormatPattern();

	/**
	 * Returns the format pattern for formatting the date as "long date"
	 * 
	 */
	String getLongDateFormatPattern();

	/**
	 * Returns the format pattern for formatting the date as "short WN date description"
	 * 
	 */
	String getShortWNDateDescriptionPattern();

	/**
	 * Returns the format pattern for formatting the date as "long WN date description"
	 * 
	 */
	String getLongWNDateDescriptionPattern();
	
	/**
	 * Returns the short name for a draw. Draw index starts at zero
	 * 
	 */
	String drawIndex2ShortName(int drawIndex);
	
	/**
	 * Returns the long name for a draw. Draw index starts at zero
	 * 
	 */
	String drawIndex2LongName(int drawIndex);
	
	/**
	 * Returns the short name for a day. Day index starts at zero
	 * 
	 */
	String dayIndex2ShortName(int dayIndex);
	
	/**
	 * Returns the long name for a day. Day index starts at zero
	 * 
	 */
	String dayIndex2LongName(int dayIndex);
	
	/**
	 * Returns a WnDate object built with the info in this date, using this mask.
	 * Returns an object where one can inquire about the combined/relative information
	 * inside this date.
	 * 
	 * @param mask assumes the mask is syntactically correct and is same length as <code>date2Parse</code>
	 * @throws InvalidWNDateException if <code>date2Parse</code> does not parse properly or date is not present in given calendar
	 */
	WnDate parse(String date2Parse, String mask) throws InvalidWNDateException;
	
	/**
	 * Returns a comparator for WN date comparison, ordering dates from most
	 * distant to most recent in time.
	 */
	Comparator getDateReverseOrderComparator();

	/**
	 * Returns a comparator for WN date comparison, ordering dates from most
	 * recent to most distant in time.
	 */
	Comparator getDateNaturalOrderComparator();
	
	/**
	 * Returns a date placed after every real date, with the label as every description and format.
	 * LastWnDate, used by WnCalendarImpl, is its own successor.
	 */
	WnDate createLastDate(String label);
}

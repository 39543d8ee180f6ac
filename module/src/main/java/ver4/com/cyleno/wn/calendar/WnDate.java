package ver4.com.cyleno.wn.calendar;

import java.util.Date;

/**
 * 
 * A Wn Date object represents all relevant info for an effective lottery date.
 * <p/>
 * Instances of this class must present an implementation for <code>hashCode</code>
 * and <code>equals</code> to uniquely identify one date among others.
 */
public interface WnDate extends Comparable {

	/**
	 * Returns <code>true</code> if lottery for this date was not held.
	 * This is a shorthand to the use of the <code>skipped</code> property.
	 */
	boolean isIgnored();
	
	/**
	 * Returns <code>true</code> if lottery for this date was not held.
	 */
	boolean isSkipped();

	/**
	 * Sets <code>true</code> if lottery for this date was not held.
	 * @param skipped  <code>true</code> if lottery for this date was not held.
	 */
	void setSkipped(boolean skipped);

	/**
	 * Returns <code>true</code> if this date should not be shown in date selection lists
	 */
	boolean isHidden();

	/**
	 * Sets <code>true</code> if lottery date should not be shown in date selection lists
	 */
	void setHidden(boolean hidden);

	/**
	 * Gets the effective draw number for this date. Draw numbers start in zero for any day.
	 */
	int getDraw();
	
	/**
	 * Gets the effective draw day of week of this date. Day 0 represents the first day of week.
	 */
	int getDayIndex();

	/**
	 * Gets the day of week for this date, following the specification
	 * in <code>java.util.Calendar</code> class
	 */
	int getDayOfWeek();
	
	/**
	 * Gets the effective year of this date.
	 */
	int getYear();

	/**
	 * Gets the week of year for this date. Week one is the first week of the year where this day is contained
	 */
	int getWeekOfYear();
	
	/**
	 * Returns the date for this WN date, if available. Only for dates related to a real world date
	 */
	Date asDate();
	
	/**
	 * Returns <code>true</code> if this date is present or past the current date
	 */
	boolean isPastCurrentDate();
	
	/**
	 * Returns a lengthier description of this date.
	 */
	String getLongDescription();

	/**
	 * Returns a shorter description of this date.
	 */
	String getShortDescription();

	/**
	 * Returns the WN Date that follows the current date, or the current one if we
	 * are at the end of calendar
	 */
	WnDate getSuccessor();

	/**
	 * Formats this date using the given pattern.
	 */
	String format(String value);
}

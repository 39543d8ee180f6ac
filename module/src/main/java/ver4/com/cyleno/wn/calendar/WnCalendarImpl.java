/*
 * Holds the calendar settings shared by the date-based and week-based calendars: format and
 * description patterns, draw and day labels, and the mapping from configured day slots to
 * java.util.Calendar days of week. The constructor reads all of these from mandatory lottery
 * properties. The start date is set separately by initialize, because it goes through parse, which
 * this abstract class leaves to subclasses. getStartDate therefore returns null until initialize
 * has run.
 */
package ver4.com.cyleno.wn.calendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.ConfigurationException;
import ver4.com.cyleno.exception.InvalidPropertyValueException;
import ver4.com.cyleno.exception.InvalidWNDateException;
import ver4.com.cyleno.util.ReadonlyProperties;

public abstract class WnCalendarImpl implements WnCalendar {
	
	private WnDate startDate;

	private int drawCount = 0;
	private ArrayList drawShortNames = new ArrayList();
	private ArrayList drawLongNames = new ArrayList();
	private String shortDateFormatPattern;
	private String longDateFormatPattern;
	private String shortWNDateDescriptionPattern;
	private String longWNDateDescriptionPattern;
	
	private boolean usingWeekNumberDates;
	
	private int dayCount;
	private ArrayList dayShortNames = new ArrayList();
	private ArrayList dayLongNames = new ArrayList();
	/**
	 * dayIndexTranslation[i] is the Calendar day of week for configured day slot i.
	 */
	private int[] dayIndexTranslation;
	
	public WnCalendarImpl(Lottery lot) throws ApplicationException {
		super();
		this.usingWeekNumberDates = lot.getBoolean("wn.use.week_numbers");
		this.shortDateFormatPattern = lot.getMandatory("wn.pattern.date.short");
		this.longDateFormatPattern = lot.getMandatory("wn.pattern.date.long");
		this.shortWNDateDescriptionPattern = lot.getMandatory("wn.pattern.description.short");
		this.longWNDateDescriptionPattern = lot.getMandatory("wn.pattern.description.long");
		setupDrawNames(lot);
		setupDayNames(lot);
	}
	
	public void initialize(Lottery lot) throws ApplicationException {
		setupStartDate(lot);
	}
	
	/**
	 * Returns the start date for this calendar. One should use the start date, instead of 
	 * hardwiring the first date in data exports
	 * 
	 */
	public WnDate getStartDate() {
		return startDate;
	}

	public int getDrawPerDayCount() {
		return this.drawCount;
	}
	
	public int getDayCount() {
		return this.dayCount;
	}
	
	public int dayIndex2DayOfWeek(int dayIndex) {
		// An index outside 0 to dayCount-1 throws ArrayIndexOutOfBoundsException.
		return dayIndexTranslation[dayIndex];  // Day index is the i element of the dayOfWeek array 
	}
	
	public int dayOfWeek2DayIndex(int dayOfWeek) {
		// Linear search that returns the first slot holding that day, or -1 when the lottery has
		// no draw on it.
		for(int i=0; i<dayIndexTranslation.length; i++) {
			if (dayIndexTranslation[i] == dayOfWeek)
				return i;
		}
		
		return -1;
	}

	public boolean usingWeekNumberDates() {
		return usingWeekNumberDates;
	}
	
	public String getShortDateFormatPattern() {
		return shortDateFormatPattern;
	}

	public String getLongDateFormatPattern() {
		return longDateFormatPattern;
	}

	public String getShortWNDateDescriptionPattern() {
		return shortWNDateDescriptionPattern;
	}

	public String getLongWNDateDescriptionPattern() {
		return longWNDateDescriptionPattern;
	}

	public String drawIndex2ShortName(int drawIndex) {
		return this.drawShortNames.get(drawIndex).toString();
	}

	public String drawIndex2LongName(int drawIndex) {
		return this.drawLongNames.get(drawIndex).toString();
	}
	
	public String dayIndex2ShortName(int dayIndex) {
		return this.dayShortNames.get(dayIndex).toString();
	}

	public String dayIndex2LongName(int dayIndex) {
		return this.dayLongNames.get(dayIndex).toString();
	}
	
	public WnDate createLastDate(String label) {
		return new LastWnDate(label);
	}

	private void setupDrawNames(ReadonlyProperties properties) throws ConfigurationException {
		// A draw count of zero leaves both label lists empty, and any later name lookup then
		// throws.
		drawCount = properties.getMandatoryInt("wn.draw.count");
		
		for(int i=0; i<drawCount; i++) {
			// Labels are requested with 1-based numbers but stored 0-based, so draw index 0 reads
			// the label numbered 1.
			String propValue = properties.getMandatory(i + 1, "wn.draw.label.long");
			drawLongNames.add(propValue);
			
			propValue = properties.getMandatory(i + 1, "wn.draw.label.short");
			drawShortNames.add(propValue);
		}
	}

	private void setupDayNames(ReadonlyProperties properties) throws ConfigurationException {
		dayCount = properties.getMandatoryInt("wn.day.count");
		
		for(int i=0; i<dayCount; i++) {
			String propValue = properties.getMandatory(i + 1, "wn.day.label.long");
			dayLongNames.add(propValue);
			
			propValue = properties.getMandatory(i + 1, "wn.day.label.short");
			dayShortNames.add(propValue);
		}
		
		String daysOfWeek = properties.getMandatory("wn.days.of.week");
		// One digit per configured day is required, so the string length must equal wn.day.count.
		if (daysOfWeek.length() != dayCount) {
			throw new InvalidPropertyValueException("wn.days.of.week", daysOfWeek);
		}
		
		dayIndexTranslation = new int[dayCount];
		for(int i=0; i<daysOfWeek.length(); i++){
			char c = daysOfWeek.charAt(i);
			// Each character becomes its digit value. For example, "246" gives {2, 4, 6}, which
			// Calendar reads as Monday, Wednesday and Friday.
			dayIndexTranslation[i] = Character.getNumericValue(c) - Character.getNumericValue('0');
		}
	}
	
	private void setupStartDate(ReadonlyProperties properties) throws ApplicationException {
		String startDateAsString = properties.getMandatory("wn.date.start");
		String mask = properties.getMandatory("wn.pattern.date.start");
		
		try {
			startDate = this.parse(startDateAsString, mask);
			
			//A day index less than 0 means the date is invalid for this 
			//scenario, so attempt to get the next start date
			while (startDate.getDayIndex() < 0) {
				// Moves one calendar day ahead and reformats with the same mask, so the next parse
				// gets the layout it expects; each rejected day costs one more pass.
				Calendar c = Calendar.getInstance();
				c.setTime(startDate.asDate());
				c.add(Calendar.DAY_OF_YEAR, 1);
				
				SimpleDateFormat dateFormat = new SimpleDateFormat(mask);
				startDate = this.parse(dateFormat.format(c.getTime()), mask);
			}
		} catch (InvalidWNDateException e) {
			// Any parse failure, on the first date or on a later step, is reported as a bad
			// wn.date.start value carrying the original string.
			throw new InvalidPropertyValueException("wn.date.start", startDateAsString);
		}
	}
}

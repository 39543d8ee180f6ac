/*
 * Reads a lottery's calendar settings from its wn.* properties once, in the constructor, and
 * serves them by index. These settings are the draw and day names, the Calendar day of week behind
 * each day index, the date and description patterns, and the week-number switch. The start date
 * needs parse, which subclasses supply, so initialize sets it after construction. Selection panels
 * are built here by type, with saved settings loaded into them when a key is given.
 */
package com.cyleno.wn.calendar;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InvalidPropertyValueException;
import com.cyleno.exception.InvalidWNDateException;
import com.cyleno.ui.util.DialogSettings;
import com.cyleno.wn.selection.DrawWnSelectionPanel;
import com.cyleno.wn.selection.SingleDateWnSelectionPanel;
import com.cyleno.wn.ui.WnSelectionPanel;
import com.cyleno.wn.ui.WnSelectionPanelImpl;
import java.util.Calendar;
import java.text.SimpleDateFormat;
import ver4.com.cyleno.wn.calendar.WnDate;

/**
 * The calendar settings of a lottery (wn.* properties); the subclasses make and compare its dates.
 */
public abstract class WnCalendarImpl implements WnCalendar {

	private WnDate startDate;
	private final boolean usingWeekNumberDates;
	private final String shortDateFormatPattern;
	private final String longDateFormatPattern;
	private final String shortWNDateDescriptionPattern;
	private final String longWNDateDescriptionPattern;
	private final String[] drawLongNames;
	private final String[] drawShortNames;
	private final String[] dayLongNames;
	private final String[] dayShortNames;
	private final int[] dayIndexTranslation;

	public WnCalendarImpl(Lottery lot) throws ApplicationException {
		usingWeekNumberDates = lot.getBoolean("wn.use.week_numbers");
		shortDateFormatPattern = lot.getMandatory("wn.pattern.date.short");
		longDateFormatPattern = lot.getMandatory("wn.pattern.date.long");
		shortWNDateDescriptionPattern = lot.getMandatory("wn.pattern.description.short");
		longWNDateDescriptionPattern = lot.getMandatory("wn.pattern.description.long");
		// Property indexes are 1-based while the arrays are 0-based, so name i comes from property
		// i + 1.
		int drawCount = lot.getMandatoryInt("wn.draw.count");
		drawLongNames = new String[drawCount];
		drawShortNames = new String[drawCount];
		for (int i = 0; i < drawCount; i++) {
			drawLongNames[i] = lot.getMandatory(i + 1, "wn.draw.label.long");
			drawShortNames[i] = lot.getMandatory(i + 1, "wn.draw.label.short");
		}
		int dayCount = lot.getMandatoryInt("wn.day.count");
		dayLongNames = new String[dayCount];
		dayShortNames = new String[dayCount];
		for (int i = 0; i < dayCount; i++) {
			dayLongNames[i] = lot.getMandatory(i + 1, "wn.day.label.long");
			dayShortNames[i] = lot.getMandatory(i + 1, "wn.day.label.short");
		}
		// one digit per day index: its Calendar day of week
		String daysOfWeek = lot.getMandatory("wn.days.of.week");
		// One character per draw day is required; a string of another length fails as an invalid
		// property value.
		if (daysOfWeek.length() != dayCount) {
			throw new InvalidPropertyValueException("wn.days.of.week", daysOfWeek);
		}
		dayIndexTranslation = new int[dayCount];
		for (int i = 0; i < dayCount; i++) {
			// Example: "27" with two days makes day index 0 Calendar.MONDAY (2) and index 1
			// Calendar.SATURDAY (7).
			dayIndexTranslation[i] = Character.getNumericValue(daysOfWeek.charAt(i));
		}
	}

	public void initialize(Lottery lot) throws ApplicationException {
		String start = lot.getMandatory("wn.date.start");
		String mask = lot.getMandatory("wn.pattern.date.start");
		try {
			startDate = parse(start, mask);
			// A start date that is not a draw day has day index -1, so it is moved one day at a
			// time, formatted with the same mask and parsed again, until it lands on a draw day.
			while (startDate.getDayIndex() < 0) {
				Calendar c = Calendar.getInstance();
				c.setTime(startDate.asDate());
				c.add(Calendar.DAY_OF_YEAR, 1);
				startDate = parse(new SimpleDateFormat(mask).format(c.getTime()), mask);
			}
		} catch (InvalidWNDateException e) {
			// A parse failure in either step is reported against the wn.date.start property.
			throw new InvalidPropertyValueException("wn.date.start", start);
		}
	}

	public WnDate getStartDate() {
		return startDate;
	}

	/**
	 * The draw count is the length of the names array, so it always matches the configured
	 * wn.draw.count.
	 */
	public int getDrawPerDayCount() {
		return drawLongNames.length;
	}

	public int getDayCount() {
		return dayLongNames.length;
	}

	public int dayIndex2DayOfWeek(int dayIndex) {
		return dayIndexTranslation[dayIndex];
	}

	public int dayOfWeek2DayIndex(int dayOfWeek) {
		// Linear search that returns the first matching index.
		for (int i = 0; i < dayIndexTranslation.length; i++) {
			if (dayIndexTranslation[i] == dayOfWeek) {
				return i;
			}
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
		return drawShortNames[drawIndex];
	}

	public String drawIndex2LongName(int drawIndex) {
		return drawLongNames[drawIndex];
	}

	public String dayIndex2ShortName(int dayIndex) {
		return dayShortNames[dayIndex];
	}

	public String dayIndex2LongName(int dayIndex) {
		return dayLongNames[dayIndex];
	}

	public WnSelectionPanel createSelectionPanel(int type, String settingsKey) {
		WnSelectionPanel panel;
		if (WnSelectionPanel.DRAW_SELECTION_PANEL == type) {
			panel = new DrawWnSelectionPanel();
		} else if (WnSelectionPanel.SINGLE_DATE_SELECTION_PANEL == type) {
			panel = new SingleDateWnSelectionPanel();
		} else {
			panel = new WnSelectionPanelImpl();
		}
		// Settings are loaded only for a non-null key and only into panels that implement
		// DialogSettings; any type not matched above gets the full selection panel.
		if (null != settingsKey && panel instanceof DialogSettings) {
			((DialogSettings)panel).load(settingsKey);
		}
		return panel;
	}

	public WnSelectionPanel createFullSelectionPanel(String settingsKey) {
		return createSelectionPanel(WnSelectionPanel.FULL_SELECTION_PANEL, settingsKey);
	}
}

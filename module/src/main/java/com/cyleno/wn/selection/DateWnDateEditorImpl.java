/*
 * A spinner over calendar dates that hands out its value as a WnDate built from the day, month and
 * year of the spinner's date in the default time zone; if WnDateImpl rejects that date, the result
 * is null.
 */
package com.cyleno.wn.selection;

import com.cyleno.exception.InvalidWNDateException;
import com.cyleno.wn.calendar.WnDateImpl;
import com.cyleno.wn.ui.WnDateEditor;
import java.awt.Component;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeListener;
import ver4.com.cyleno.wn.calendar.WnDate;

/**
 * Edits a draw date given as a calendar date (the week-number lottery's counterpart is WeekWnDateEditorImpl).
 */
public class DateWnDateEditorImpl extends JSpinner implements WnDateEditor {

	private final SpinnerDateModel model;

	public DateWnDateEditorImpl() {
		super(new SpinnerDateModel());
		// The super constructor installs the model, so it is read back here to keep a typed handle
		// for getWNDate and setValue.
		model = (SpinnerDateModel)getModel();
	}

	public WnDate getWNDate() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(model.getDate());
		try {
			// Calendar.MONTH is zero-based and is passed unchanged, so 5 March gives (5, 2, year).
			return new WnDateImpl(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		} catch (InvalidWNDateException ex) {
			return null;
		}
	}

	public Component getComponent() {
		return this;
	}

	/**
	 * Overloads JSpinner's setValue(Object) for Date arguments and writes straight to the date
	 * model.
	 */
	public void setValue(Date date) {
		model.setValue(date);
	}
}

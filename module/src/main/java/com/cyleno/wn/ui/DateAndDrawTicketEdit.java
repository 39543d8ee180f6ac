/*
 * Edits one complete draw through a set of date controls chosen by the lottery's DrawSchedule,
 * plus a DrawTicketEdit for the numbers. Each spinner, combo box and checkbox, the date picker and
 * the ticket editor all lead to fireDrawChange. That method rebuilds the Draw from getDrawDate and
 * the ticket editor and publishes it as a "currentTicket" property change. getDrawDate reads every
 * control, shown or not, and picks one of four DrawDateFactory overloads by date type and by
 * whether draw numbers are used. setDraw pushes an existing draw back into the controls.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.wn.DateType;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.DrawDateFactory;
import com.cyleno.wn.DrawDateImpl;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXDatePicker;

class DateAndDrawTicketEdit extends JPanel implements ChangeListener, ItemListener {

	private final WinningNumbersImpl wn;
	private final DrawDateFactory dateFactory;
	private final DrawSchedule drawSchedule;
	private final DrawTicketEdit ticketEdit;
	private final JSpinner spinNumber;
	private final JXDatePicker datePicker;
	private final JSpinner spinYear;
	private final JSpinner spinWeek;
	/**
	 * Its entries run through one week, starting at the schedule's first day of the week.
	 */
	private final JComboBox comboDayOfWeek;	
	private final JComboBox comboDrawLabel;
	private final JCheckBox jackpotWinner;
	
	public DateAndDrawTicketEdit(WinningNumbersImpl wn, boolean readOnly) {
		super(new GridBagLayout());
		this.wn = wn;
		this.ticketEdit = new DrawTicketEdit(wn, wn.getDrawConfig(), readOnly);
		this.dateFactory = wn.getDrawDateFactory();
		this.drawSchedule = wn.getDrawSchedule();
		// Draw numbers range from 1 to 999999 and start at 1.
		this.spinNumber = ControlsFactory.createSpinner(new SpinnerNumberModel(1, 1, 999999, 1));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		this.spinYear = ControlsFactory.createSpinner(new SpinnerNumberModel(c.get(Calendar.YEAR), 1900, 3000, 1));
		// The 0000 pattern shows the year as plain digits, without a grouping separator.
		this.spinYear.setEditor(new JSpinner.NumberEditor(spinYear, "0000"));
		// Year and week start at the current date's values; the week allows 1 to 53.
		this.spinWeek = ControlsFactory.createSpinner(new SpinnerNumberModel(c.get(Calendar.WEEK_OF_YEAR), 1, 53, 1));
		this.comboDayOfWeek = new JComboBox(new DefaultComboBoxModel(DayOfWeek.week(drawSchedule.getFirstDayOfWeek())));
		this.comboDrawLabel = new JComboBox(new DefaultComboBoxModel(drawSchedule.getDrawLabels()));
		this.jackpotWinner = new JCheckBox("Jackpot");
		this.datePicker = new JXDatePicker(new Date());
		this.datePicker.setFormats(new DateFormat[]{wn.getDrawSchedule().getDatePattern()});
		// Each listener registered below ends in fireDrawChange, so any edit produces a new
		// currentTicket event.
		spinNumber.getModel().addChangeListener(this);
		spinYear.getModel().addChangeListener(this);
		spinWeek.getModel().addChangeListener(this);
		comboDayOfWeek.addItemListener(this);
		comboDrawLabel.addItemListener(this);
		jackpotWinner.addItemListener(this);
		datePicker.addPropertyChangeListener("date", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				fireDrawChange();
			}
		});
		ticketEdit.addPropertyChangeListener("currentTicket", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				fireDrawChange();
			}
		});
		// All controls share one row, and colIndex advances only for controls actually added, so
		// hidden ones leave no gaps. For example, with draw numbers, year-and-week dates, two draw
		// days and one label, the columns are number 0, year 1, week 2, day 3, jackpot 4 and
		// ticket 5.
		int colIndex = 0;
		if ( drawSchedule.isDrawNumberUsed() ) {
			add(spinNumber, new GridBagConstraints(colIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,3,3), 0, 0));
		}
		if ( drawSchedule.getDateType() == DateType.YearAndWeek ) {
			add(spinYear, new GridBagConstraints(colIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,3,3), 0, 0));
			add(spinWeek, new GridBagConstraints(colIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,3,3), 0, 0));
			if ( drawSchedule.getDrawDayCount() > 1 ) {
				add(comboDayOfWeek, new GridBagConstraints(colIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,3,3), 0, 0));
			}			
			if ( drawSchedule.getDrawLabelCount() > 1 ) {
				add(comboDrawLabel, new GridBagConstraints(colIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,3,3), 0, 0));
			}			
		} else {
			add(datePicker, new GridBagConstraints(colIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,3,3), 0, 0));
			if ( drawSchedule.getDrawLabelCount() > 1 ) {
				add(comboDrawLabel, new GridBagConstraints(colIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,3,3), 0, 0));
			}
			
		}
		add(jackpotWinner, new GridBagConstraints(colIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,3,3), 0, 0));
		add(ticketEdit, new GridBagConstraints(colIndex++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,3,3), 0, 0));

		// This runs last because getDrawDate reads every control, and all of them exist by now;
		// the default draw uses the controls' initial values.
		ticketEdit.setTicket(WinningNumbersImpl.draw2ticket(
			  wn.createDefaultDraw(wn.getDrawConfig(), this.getDrawDate())));
	}

	/**
	 * The cast requires the draw's date to be a DrawDateImpl. Each control update fires its own
	 * currentTicket event, so listeners may see several intermediate draws while the fields are
	 * filled one by one.
	 */
	public void setDraw(Draw d) {
		ticketEdit.setTicket(WinningNumbersImpl.draw2ticket(d));
		DrawDateImpl date = (DrawDateImpl) d.getDate();
		if ( drawSchedule.isDrawNumberUsed() ) {
			spinNumber.setValue(date.getDrawNumber());
		}
		if ( drawSchedule.getDateType() == DateType.YearAndWeek ) {
			spinYear.setValue(date.getYear());
			spinWeek.setValue(date.getWeekOfYear());
			// The day and the label are set even when their combos are not shown; the draw id is
			// used directly as the label index.
			comboDayOfWeek.setSelectedItem(date.getDayOfWeek());
			comboDrawLabel.setSelectedIndex(date.getDrawId());
		} else {
			Calendar c = Calendar.getInstance();
			// clear() resets every field, so the picker gets that day at midnight rather than at
			// the current time.
			c.clear();
			c.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
			datePicker.setDate(c.getTime());
			comboDrawLabel.setSelectedIndex(date.getDrawId());
		}
		jackpotWinner.setSelected(date.isJackpotWinner());
	}
	
	public Draw getDraw() {
		DrawDate currentDate = getDrawDate();
		return ticketEdit.getDraw(currentDate);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		fireDrawChange();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		fireDrawChange();
	}

	private void fireDrawChange() {
		// Because the old value is null, the event is never dropped as unchanged, so listeners are
		// notified on each call even when the draw is the same.
		firePropertyChange("currentTicket", null, getDraw());
	}

	private DrawDate getDrawDate() {
		// Every control is read, including those not shown for this schedule; the chosen factory
		// overload uses only the values it takes.
		int number = ((SpinnerNumberModel)spinNumber.getModel()).getNumber().intValue();		
		Date calDate = datePicker.getDate();
		int year = ((SpinnerNumberModel)spinYear.getModel()).getNumber().intValue();
		int week = ((SpinnerNumberModel)spinWeek.getModel()).getNumber().intValue();
		DayOfWeek dayOfWeek = (DayOfWeek) comboDayOfWeek.getSelectedItem();
		int drawIndex = comboDrawLabel.getSelectedIndex();
		boolean jackpot = jackpotWinner.isSelected();
		
		// Four cases: a year-and-week date or a calendar date, each with or without the draw
		// number.
		if (drawSchedule.getDateType() == DateType.YearAndWeek) {
			if (drawSchedule.isDrawNumberUsed()) {
				return dateFactory.createDrawDate(number, year, week, dayOfWeek, drawIndex, jackpot);				
			} else {
				return dateFactory.createDrawDate(year, week, dayOfWeek, drawIndex, jackpot);
			}
		} else {
			if (drawSchedule.isDrawNumberUsed()) {
				return dateFactory.createDrawDate(number, calDate, drawIndex, jackpot);				
			} else {
				return dateFactory.createDrawDate(calDate, drawIndex, jackpot);
			}
		}
	}	
}

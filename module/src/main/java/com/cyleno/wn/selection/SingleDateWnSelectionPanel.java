/*
 * A Swing panel that lets the user pick one draw date and turns it into a winning-numbers filter
 * that carries only an upper date bound. Editor changes and winning-number updates both end in a
 * notice to the dependency manager, so dependent components re-read this panel. The panel counts
 * as ready only when the chosen date gives a filter that matches at least one ticket.
 */
package com.cyleno.wn.selection;

import com.cyleno.Lottery;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.TransparentPanel;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WinningNumbersListener;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnFilterImpl;
import com.cyleno.wn.calendar.WnCalendar;
import ver4.com.cyleno.wn.calendar.WnDate;
import com.cyleno.wn.ui.WnDateEditor;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SingleDateWnSelectionPanel extends TransparentPanel implements WnSelectionPanel, WinningNumbersListener {	
	WnDateEditor dateEditor;
	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * constructor registers the listener.
	 */
	private WinningNumbers winningNumbers = Lottery.get().getWinningNumbers();
	private WnCalendar calendar;
	
	public SingleDateWnSelectionPanel() {
		winningNumbers.addListener(this);
		calendar = Lottery.get().getCalendar();
		buildUi();
		// Announces the initial state once the editor exists, so dependents need not wait for a
		// first edit.
		onSelectionChange();
	}
	
	void buildUi() {
		setLayout(new GridBagLayout());

		// use week number editor?
		dateEditor = (!calendar.usingWeekNumberDates()) ? new DateWnDateEditorImpl()
														: new WeekWnDateEditorImpl();
		// The editor starts at the current date.
		dateEditor.setValue(new Date());
		add(dateEditor.getComponent(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1,1,1,1), 0, 0));

		ChangeListener listener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				onSelectionChange();
		}};
		dateEditor.addChangeListener(listener);
	}
	@Override
	public void winningNumbersUpdated(long draw) {
		fireDataContentChanged();
	}
	
	public WnFilter getFilter() {
		SingleDateWnFilterImpl f = new SingleDateWnFilterImpl();
		// Returns null when the editor holds no usable date, which isReady treats as not ready.
		return fillFilter(f) ? f : null;
	}
	
	public boolean setFilter(WnFilter filter) {
		// Any other filter type is refused; for an accepted one only its end date is copied into
		// the editor.
		if (!(filter instanceof WnFilterImpl)) {
			return false;
		}
		WnFilterImpl wnFilterImpl = (WnFilterImpl) filter;
		
		dateEditor.setValue(wnFilterImpl.getDateTo());
		return true;
	}
	
	private boolean fillFilter(SingleDateWnFilterImpl filter) {
		WnDate wnd = dateEditor.getWNDate();
		if (wnd == null)
			return false;
			
		// Only the end date is set; no start date is given here.
		filter.setDateTo(wnd.asDate());
		
		return true;
	}
	
	public void onSelectionChange() {
		fireDataContentChanged();
	}
	
	@Override
	public boolean isReady() {
		WnFilter filter = getFilter();
		if (filter == null)
			return false;
		
		// A valid date is not enough: zero matching tickets still makes the panel not ready.
		long count = Lottery.get().getWinningNumbers().countTickets(filter);

		// there must be data to process
		return count > 0;		
	}
	
	public void fireDataContentChanged() {
		// announce our current data
		ComponentDependencyManager.get().dataContentChanged(this);
	}
	@Override
	public Component getComponent() {
		return this;
	}

}

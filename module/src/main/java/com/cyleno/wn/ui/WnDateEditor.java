/*
 * Contract for a draw-date editor that exposes its Swing component, takes a Date, returns a WnDate
 * and reports changes to ChangeListeners.
 */
package com.cyleno.wn.ui;

import ver4.com.cyleno.wn.calendar.WnDate;

import java.awt.Component;
import java.util.Date;

import javax.swing.event.ChangeListener;

public interface WnDateEditor {
	public Component getComponent();
	public void setValue(Date date);
	public WnDate getWNDate();
	public void addChangeListener(ChangeListener l);
	public void setEnabled(boolean enable);
}

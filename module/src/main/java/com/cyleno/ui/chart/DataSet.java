/*
 * Defines what a chart needs from a data series: indexed numeric values with their count, min,
 * max, average and total; per-value colours, annotations and tooltips; display settings such as
 * name, colours, visibility and tooltip type; a minimum shift; filter and range-tracking ids; and
 * listener registration.
 */
package com.cyleno.ui.chart;

import java.awt.Color;
import java.beans.PropertyChangeListener;

public interface DataSet
{
	int getValueCount();
	double getMaxValue();
	double getMinValue();
	double getAvgValue();
	double getValueAt(int n);
	double getTotalCount();

	Color getDefaultColor();
	void setDefaultColor(Color col);
	Color getDividerColor();
	void setDividerColor(Color col);
	Color getValueColorAt(int n);
	String getAnnotationAt(int index, boolean useDefaultSymbol);
	int getTooltipType();
	void setTooltipType(int type);
	String getName();
	void setName(String name);

	boolean isHidden();
	void setHidden(boolean b);
	String getTooltipTextAt(int valueIndex);
	String getAvgValueTooltipText();
	void setShiftMinimumBy(double minimum);
	double getShiftMinimumBy();
	String getFilterId();
	String getRangeTrackingId();
	boolean isDividerIndex(int n);
	void addPropertyChangeListener(PropertyChangeListener pl);
	void removePropertyChangeListener(PropertyChangeListener pl);
	boolean shouldRememberSettings();
}

/*
 * Colors each value of a hit-and-skip dataset by asking a shared number colorer, and turns that
 * colorer's change callbacks into property-change events for this dataset's listeners. The colorer
 * is fetched lazily, and this dataset registers itself as its listener at that first fetch.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsDataSet;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.ui.NumberColorListener;
import com.cyleno.ui.NumberColorer;

import java.awt.Color;
import java.beans.PropertyChangeSupport;

/**
 * Dataset whose values are colored according to the number colorer.
 */
public class PanelColoringDataSet extends HitAndSkipStatsDataSet
	implements NumberColorListener
{
	static final long serialVersionUID = 3;

	private static String strings = "".intern();

	/**
	 * Transient, so after deserialization it is null again and getColorer fetches and
	 * re-registers.
	 */
	private transient NumberColorer colorer;

	public PanelColoringDataSet(String name, HitAndSkipStats stats, int dw,
		HitAndSkipStatsFormat format)
	{
		super(name, stats, dw, format);
	}

	/**
	 * Lazily returns number colorer to obtain values from.
	 */
	public NumberColorer getColorer()
	{
		if (colorer == null)
		{
			colorer = NumberColorer.get();
			colorer.addListener(this);
		}
		return colorer;
	}

	/**
	 * Returns color used for the value at given index.
	 * @param i Zero-based value index.
	 */
	public Color getValueColorAt(int i)
	{
		NumberColorer colorer = getColorer();
		// Until the colorer is ready, divider indices get the divider color and all others the
		// default color.
		if (!colorer.isReady()) {
			if (isDividerIndex(i)) {
				return getDividerColor();
			}

			return getDefaultColor();
		}
		else {
			colorer = getColorer();
		}

		// Index is offset from the lottery's minimum number: with minimum 1, index 0 is number 1
		// and index 9 is number 10.
		Color c = colorer.getColorForNumber(i + Lottery.get().getMinNumber());
		if (c == null)
		{
			// A number without an assigned color is shown white.
			c = Color.white;
		}
		return c;
	}

	public void coloredNumbersChanged()
	{
		// A local copy keeps the null check and the fire on the same reference.
		PropertyChangeSupport propertyChange = this.propertyChange;
		if (propertyChange != null) {
			// The old value is null, so PropertyChangeSupport does not suppress the event as
			// unchanged.
			propertyChange.firePropertyChange(strings, null, getColorer());
		}
	}

	public void colorsChanged()
	{
		// Fires the same event as coloredNumbersChanged, so listeners cannot tell the two causes
		// apart.
		PropertyChangeSupport propertyChange = this.propertyChange;
		if (propertyChange != null) {
			propertyChange.firePropertyChange(strings, null, getColorer());
		}
	}
}

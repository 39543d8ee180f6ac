/*
 * Provides the shared state and default behaviour for chart data sets: name, default and divider
 * colours, tooltip type, hidden flag, a minimum shift, and filter and range-tracking ids. Colours
 * are looked up at construction using keys decoded once in the static initializer, which class
 * loading runs before any instance exists. Custom serialization writes only the name, colours,
 * tooltip type and shift. A deserialized instance reports that its settings should not be
 * remembered. Listeners are held in a property-change support object created on first
 * registration.
 */
package com.cyleno.ui.chart;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.FilterRangeTracker;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class AbstractDataSet implements DataSet, Serializable
{
	static final long serialVersionUID = 2776125438729037941L;

	protected String name;
	protected Color defaultColor = Color.green;
	protected Color dividerColor = Color.red;
	protected int tooltipType = 0;
	protected boolean hidden = false;
	private double shiftMinimum = 0;
	private boolean rememberSettings = true;
	private String filterId;      // Identifies the filter to which this data set belongs
	private String rangeTrackingId;  // range tracking Id

	protected PropertyChangeSupport propertyChange;

	public static boolean active = false;

	public AbstractDataSet(String name)
	{
		this.name = name;
		// Replaces the green and red field initial values with colours looked up in the
		// application settings, passing green and red as the fallbacks.
		initColors();
	}

	public Color getValueColorAt(int index) {
		// Only divider positions get a colour of their own; every other index gets null.
		return isDividerIndex(index) ? dividerColor : null;
	}

	public boolean isDividerIndex(int index) {
		// Marks every tenth value: indices 9, 19 and 29 give (index + 1) % 10 == 0, while index 0
		// gives 1 and is not a divider.
		return ((index + 1) % 10 == 0);
	}

	public Color getDefaultColor() {
		return defaultColor;
	}

	public Color getDividerColor() {
		return dividerColor;
	}

	public String getName() {
		return name;
	}

	public void setDefaultColor(Color col) {
		defaultColor = col;
	}

	public void setDividerColor(Color col) {
		dividerColor = col;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTooltipType() {
		return tooltipType;
	}

	public void setTooltipType(int type) {
		tooltipType = type;
	}

	void initColors()
	{
		defaultColor = Lottery.get().getColor(strings[1],Color.green);
		dividerColor = Lottery.get().getColor(strings[2],Color.red);
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean b) {
		hidden = b;
	}

	public String toString() {
		return name;
	}

	public String getTooltipTextAt(int valueIndex) {
		return null;
	}

	public String getAnnotationAt(int index, boolean useDefaultSymbol)
	{
		return null;
	}

	public String getAvgValueTooltipText()
	{
		return null;
	}

	public void setShiftMinimumBy(double minimum)
	{
		this.shiftMinimum = minimum;
	}

	public double getShiftMinimumBy()
	{
		return shiftMinimum;
	}

	public String getFilterId() {
		return filterId;
	}

	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}

	public String getRangeTrackingId() {
		return rangeTrackingId;
	}

	public void setRangeTrackingId(String rangeTrackingId) {
		this.rangeTrackingId = rangeTrackingId;
		// The tracker is cleared for the new id; ranges held under the previous id are left alone.
		FilterRangeTracker.getDefault().clear(rangeTrackingId); // clear any existing ranges
	}

	public void addPropertyChangeListener(PropertyChangeListener pl)
	{
		// The support object is created lazily, so a data set with no listeners never allocates
		// one; removing a listener before any has been added simply returns.
		if (propertyChange == null)
		{
			propertyChange = new PropertyChangeSupport(this);
		}
		propertyChange.addPropertyChangeListener(pl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pl)
	{
		if (propertyChange == null)
		{
			return;
		}
		propertyChange.removePropertyChangeListener(pl);
	}


	public boolean shouldRememberSettings()
	{
		return rememberSettings;
	}

	private void readObject(ObjectInputStream ois)
	throws IOException
{
		try
		{
			// Fields must be read in exactly the order writeObject writes them. hidden, filterId
			// and rangeTrackingId are not in the stream and come back as false and null, and
			// propertyChange stays null until a listener is added.
			name = (String) ois.readObject();
			defaultColor = (Color) ois.readObject();
			dividerColor = (Color) ois.readObject();
			tooltipType = ois.readInt();
			shiftMinimum = ois.readDouble();
			// Marks restored instances so shouldRememberSettings returns false for them, while
			// constructed ones return true.
			rememberSettings = false;
		}
		catch (ClassNotFoundException cnfe)
		{
			// A missing class is rethrown as an IOException whose localized message is looked up
			// by a decoded key.
			throw new IOException(Messages.getString(strings[0]));
		}
	}

	private void writeObject(ObjectOutputStream oos)
	throws IOException
	{
		oos.writeObject(name);
		oos.writeObject(defaultColor);
		oos.writeObject(dividerColor);
		oos.writeInt(tooltipType);
		oos.writeDouble(shiftMinimum);
	}

	private static String[] strings;

	// keys are stored XOR-encoded and decoded at class load
	static
	{
		String[] encoded = { "", "", "" };
		int[] key = { 87, 114, 100, 28, 121 };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				// Each character is XORed with the key entry at position i % 5, cycling through
				// the five values, and the result is interned.
				chars[i] = (char) (chars[i] ^ key[i % 5]);
			}
			strings[n] = new String(chars).intern();
		}
	}
}

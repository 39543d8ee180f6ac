package com.cyleno.chart.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.data.xy.AbstractIntervalXYDataset;
import org.openide.util.Parameters;

/**
 * A data-set capable of containing a single series of Number data elements.
 * Internal data is mandatory but extra data is also allowed. Extra items are
 * kept sorted by key and follow the internal data.
 *
 */
public final class NumberDataSet extends AbstractIntervalXYDataset
                                 implements NamedDataSet
{
	private final String label;
	private final String id;

	private final Number[] values;
	private final List<Comparable> keys = new ArrayList<Comparable>(10);
	private final Map<Object, Number> extras = new HashMap<Object, Number>(10);

	public NumberDataSet(String label, Number[] values)
	{
		this(null, label, values);
	}

	/**
	 * Constructor for creating a new data-set.
	 *
	 * @param id The id of the data-set
	 * @param label The label used for the series
	 * @param values The internal data array.
	 */
	public NumberDataSet(String id, String label, Number[] values)
	{
		this.id = id;
		this.label = label;
		this.values = values;

	}// NumberDataSet()

	public int getSeriesCount()
	{
		return 1;
	}

	public Comparable getSeriesKey(int series)
	{
		return label;
	}

	public int getItemCount(int series)
	{
		// Internal values come first, then the extras. With 3 values and 2 extras the count is 5,
		// and items 3 and 4 are the extras.
		return values.length + keys.size();
	}

	public Number getX(int series, int item)
	{
		// X is the item index, so extras plot right after the internal values, in key order.
		return item;
	}

	public Number getY(int series, int item)
	{
		//index is in 'internal' part if data
		if (item < values.length)
		{
			return values[item];
		}

		//index is in 'extras' part
		item -= values.length;

		// The keys list and the extras map always hold the same keys, so this lookup finds a value
		// for any valid index.
		Object key = keys.get(item);
		Number value = extras.get(key);
		assert null != value; // Always

		return value;
	}

	/**
	 * Add extra data to the series. Note: Keys must be unique
	 *
	 * @param key
	 * @param value
	 */
	public void add(Comparable key, Number value)
	{
		Parameters.notNull("key", key);
		Parameters.notNull("value", value);

		// If the key is already present, only its value is replaced below and the order is
		// unchanged.
		if (!keys.contains(key))
		{
			keys.add(key);
			// Re-sorting after each new key keeps the extras in key order, so keys must be
			// comparable with each other.
			Collections.sort(keys);
		}

		//entries are replaced
		extras.put(key, value);

	}// add()

	/**
	 * Removing a key shifts every later extra down one item index.
	 */
	public void remove(Comparable key)
	{
		//no action if entry is not within extras
		keys.remove(key);
		extras.remove(key);
	}

	/**
	 * Indicates whether the index refers to an extra item
	 *
	 * @param itemIndex index of series to query
	 */
	public boolean isExtraItem(int itemIndex)
	{
		// Only the lower bound is checked. An index past the item count still returns true.
		return itemIndex >= values.length;
	}

	/**
	 * Indicates whether the value with the given key appears in the extras data
	 *
	 * @param key The key to check.
	 */
	public boolean hasExtraItem(Comparable key)
	{
		return keys.contains(key);
	}

	//implementation of AbstractIntervalXYDataSet
	public Number getStartX(int series, int item)
	{
		// Each bar is 0.9 wide and centred on its item, leaving a 0.1 gap. For example, item 2
		// spans 1.55 to 2.45.
		return 1.0 * item - 0.45;
	}

	public Number getEndX(int series, int item)
	{
		return 1.0 * item + 0.45;

	}

	public Number getStartY(int series, int item)
	{
		return 0;
	}

	public Number getEndY(int series, int item)
	{
		return getY(series, item);
	}

	@Override
	public String getDataSetId()
	{
		return id;
	}

}// NumberDataSet
